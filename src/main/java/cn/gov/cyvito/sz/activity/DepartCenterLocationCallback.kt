/*
 * Centers MapActivity's mvMap on a department's location after a successful request, choosing the
 * zoom from the department's departAttr. Known departAttr values map to fixed zoom levels. Any
 * other value, or a null or empty one, keeps the map's current zoom. A failure code, a null result
 * or null data leaves the map unchanged.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.model.DepartCenterLocationResult
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.view.map.MapViewWithButton
import com.amap.api.maps.model.LatLng

class DepartCenterLocationCallback(private val activity: MapActivity) : HttpResult<DepartCenterLocationResult>() {
    override fun onAfterUIThread(result: DepartCenterLocationResult?, code: Int, msg: String?, exception: Exception?) {
        if (code == HttpResult.CODE_SUCCESS) {
            if (result != null) {
                if (result.data != null) {
                    // This start value is never used, because every branch below assigns zoom
                    // again.
                    var zoom = 1f
                    if (!result.data.departAttr.isNullOrEmpty()) {
                        // For example, "派出所" zooms in to 13.5. "分局" and "区政府" both use 11.5, and
                        // "市局" zooms out to 9.5.
                        when (result.data.departAttr) {
                            "分局" -> {
                                zoom = 11.5f
                            }
                            "派出所" -> {
                                zoom = 13.5f
                            }
                            "市局" -> {
                                zoom = 9.5f
                            }
                            "区政府" -> {
                                zoom = 11.5f
                            }
                            else -> {
                                zoom = activity.findViewById<MapViewWithButton>(R.id.mvMap).zoomLevel
                            }
                        }
                    } else {
                        zoom = activity.findViewById<MapViewWithButton>(R.id.mvMap).zoomLevel
                    }
                    // The position is built from data.latitude and data.longtitude, in that order,
                    // and is moved to with the chosen zoom.
                    activity.findViewById<MapViewWithButton>(R.id.mvMap).moveTo(LatLng(result.data.latitude, result.data.longtitude), zoom)
                }
            }
        }
    }
}
