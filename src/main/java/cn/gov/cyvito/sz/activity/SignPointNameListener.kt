/*
 * Receives the name typed for a sign point. A point already being edited is renamed, put back into
 * the list and redrawn. With no edited point, a new point is made at the map's centre GPS position
 * and added. The screen then returns to the list-and-map view with the finish button showing.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.interfaces.OnResultListener
import cn.gov.cyvito.sz.model.SignPoint
import cn.gov.cyvito.sz.view.map.MapViewWithButton
import com.livinglifetechway.k4kotlin.orZero

class SignPointNameListener(private val activity: CreateOrEditSignPointsActivity) : OnResultListener {

    override fun onResult(s: String?) {
        activity.editingPoint?.let {
            activity.mSignPoints?.remove(it)
            it.name = s
            // Only points with an id of 1 or more are marked as updated. A new point, whose id is
            // null or 0, keeps its default flag.
            if (it.id.orZero() > 0) {
                it.isUpdate = 1
            }
            activity.mSignPoints?.add(it)
            activity.addSignPointsMarkers(activity.mSignPoints)
        } ?: run {
            val gpsPoint = activity.findViewById<MapViewWithButton>(R.id.mMapView).centerGpsPoint
            val signPoint = SignPoint()
            signPoint.name = s
            signPoint.latitude = gpsPoint.latitude
            signPoint.longitude = gpsPoint.longitude
            activity.mSignPoints?.add(signPoint)
            activity.addSignPointsMarkers(activity.mSignPoints)
            activity.findViewById<TextView>(R.id.tvInfo).apply {
                text = activity.getString(R.string.edit_sign_points_name)
                visibility = View.VISIBLE
            }
            activity.findViewById<LinearLayout>(R.id.flCreateSignPoints).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.lySureAndCancel).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.lyListAndMap).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.lyHandler).visibility = View.GONE
            activity.findViewById<TextView>(R.id.tvFinish).visibility = View.VISIBLE
        }
    }
}
