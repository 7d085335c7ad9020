/*
 * Zoom listener for the sign points editor that logs both zoom levels and rebuilds the sign point
 * markers from the activity's current mSignPoints on every change.
 */
package cn.gov.cyvito.sz.activity

import com.pelbevik.common.map.interfaces.OnZoomChangeListener
import com.pelbevik.common.util.LogUtil

/**
 * 地图缩放监听
 */
class MapZoomListener(private val activity: CreateOrEditSignPointsActivity) : OnZoomChangeListener {

    override fun onZoomChange(preZoom: Float, thisZoom: Float) {
        LogUtil.debug("preZoom : $preZoom ,thisZoom：$thisZoom ")
        activity.addSignPointsMarkers(activity.mSignPoints)
    }
}
