package com.pelbevik.common.map.interfaces

/**
 * Told when the camera settles at a zoom level other than the one before.
 */
interface OnZoomChangeListener : MapEventListener {
    fun onZoomChange(preZoom: Float, thisZoom: Float)
}
