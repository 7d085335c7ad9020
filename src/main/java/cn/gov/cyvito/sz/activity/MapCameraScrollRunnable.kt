/*
 * Runnable that moves the map camera vertically by one sixth of the map view's height.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.view.map.MapViewWithButton
import com.amap.api.maps.CameraUpdateFactory

/**
 * 地图相机滚动线程
 */
internal class MapCameraScrollRunnable(private val activity: MapActivity) : Runnable {

    override fun run() {
        // Integer division comes first, so a 900 px tall view scrolls by 150f and a 905 px view
        // also gives 150f.
        activity.findViewById<MapViewWithButton>(R.id.mvMap).aMap.moveCamera(CameraUpdateFactory.scrollBy(0f, activity.findViewById<MapViewWithButton>(R.id.mvMap).height.div(6).toFloat()))
    }
}
