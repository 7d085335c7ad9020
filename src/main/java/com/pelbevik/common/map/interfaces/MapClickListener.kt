package com.pelbevik.common.map.interfaces

import com.amap.api.maps.model.LatLng

/**
 * Told of a tap on the map (not on a marker), with the tapped GPS (WGS-84) position.
 */
interface MapClickListener : MapEventListener {
    fun onMapClick(latLng: LatLng?)
}
