/*
 * Any zoom change redraws markers from schedulingInfo's onlines, null while none is loaded; both
 * zoom values go unused.
 */
package cn.gov.cyvito.sz.activity

import com.pelbevik.common.map.interfaces.OnZoomChangeListener

/**
 * 地图缩放监听：层级变化后按新层级重画在线角色与区域统计
 */
class MapViewListener(private val activity: MapActivity) : OnZoomChangeListener {

    override fun onZoomChange(preZoom: Float, thisZoom: Float) {
        activity.updateMarkers(activity.schedulingInfo?.onlines)
    }
}
