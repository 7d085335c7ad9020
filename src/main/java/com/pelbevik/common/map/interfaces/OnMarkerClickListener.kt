package com.pelbevik.common.map.interfaces

import com.amap.api.maps.model.Marker

/**
 * Handles a tap on a marker of an overlay. Returning false leaves the tap to the map view, which then
 * posts a `PelbevikMapView.MarkerClickEvent`.
 */
interface OnMarkerClickListener {
    fun onMarkerClick(marker: Marker): Boolean
}
