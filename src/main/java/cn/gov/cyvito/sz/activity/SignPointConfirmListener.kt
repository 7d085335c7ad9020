/*
 * Confirms the map-centre position for a sign point; fast repeated taps are ignored. With a point
 * under edit, the click moves that point to the current map centre and rebuilds its map
 * coordinate. It marks the point for update when it has an id, puts it in the activity's sign
 * point list if missing, redraws all markers and brings back the handler bar. With no point under
 * edit, it opens the edit dialog instead.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.view.map.MapViewWithButton
import com.amap.api.maps.model.LatLng
import com.livinglifetechway.k4kotlin.orFalse
import com.livinglifetechway.k4kotlin.orZero
import com.pelbevik.common.util.ClickUtil

class SignPointConfirmListener (private val activity: CreateOrEditSignPointsActivity) : View.OnClickListener{

    override fun onClick(v: View?) {
        if (ClickUtil.instance.isFastClick()) return

        if (activity.editingPoint != null){
            activity.editingPoint?.apply {
                //更改经纬度
                val mapView = activity.findViewById<MapViewWithButton>(R.id.mMapView)
                latitude = mapView.getCenterGpsPoint().latitude
                val mMapView = activity.findViewById<MapViewWithButton>(R.id.mMapView)
                longitude = mMapView.getCenterGpsPoint().longitude
                //更改地图坐标
                latLng = LatLng(
                    (latitude).orZero(),
                    (longitude).orZero(),
                    false
                )
                //更改update字段
                if ((id).orZero() > 0) {
                    // A null id counts as zero, so only positive ids are flagged. For example, id
                    // 7 gets isUpdate = 1, while id 0 keeps its flag.
                    isUpdate = 1
                }
                // 编辑后将修改点放入编辑列表中
                if (!(activity.mSignPoints?.contains(this)).orFalse()) activity.mSignPoints?.add(this)
            }

            activity.findViewById<TextView>(R.id.tvInfo).text = activity.getString(R.string.edit_sign_points_name)
            // Markers are redrawn from the whole list, so the moved point appears at its new
            // place.
            activity.addSignPointsMarkers(activity.mSignPoints)
            activity.findViewById<LinearLayout>(R.id.flCreateSignPoints).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.lySureAndCancel).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.lyHandler).visibility = View.VISIBLE
        }else{
            //弹框编辑签到点
            activity.showEditDialog()
        }
    }
}
