/*
 * Click handler that puts the sign-point screen into location-picking mode. It shows the create
 * panel with the edited point's name, takes that point out of the activity's list, centres the map
 * on it and redraws the markers from what remains. It then hides the edit, handler and list panels
 * and shows the confirm-and-cancel bar.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.view.map.MapViewWithButton
import com.pelbevik.common.util.ClickUtil

internal class AddSignPointClickListener(private val activity: CreateOrEditSignPointsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        activity.findViewById<LinearLayout>(R.id.flCreateSignPoints).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tvSignName).apply {
            text = activity.editingPoint?.name
            visibility = View.VISIBLE
        }
        // Removing the edited point before redrawing keeps its old marker off the map while a new
        // spot is picked. With no point being edited, nothing is removed and the map does not
        // move.
        activity.editingPoint?.let {
            activity.mSignPoints?.remove(it)
            activity.findViewById<MapViewWithButton>(R.id.mMapView).moveTo(it.latLng)
        }

        activity.addSignPointsMarkers(activity.mSignPoints)
        activity.findViewById<TextView>(R.id.tvInfo).apply {
            text = activity.getString(R.string.drag_the_map_to_select_points)
            visibility = View.VISIBLE
        }
        activity.findViewById<RelativeLayout>(R.id.lyEditSignPoints).visibility = View.GONE
        activity.findViewById<LinearLayout>(R.id.lyHandler).visibility = View.GONE
        activity.findViewById<LinearLayout>(R.id.lySureAndCancel).visibility = View.VISIBLE
        activity.findViewById<LinearLayout>(R.id.lyListAndMap).visibility = View.GONE
    }
}
