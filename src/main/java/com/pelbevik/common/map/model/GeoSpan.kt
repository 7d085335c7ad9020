package com.pelbevik.common.map.model

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.pelbevik.common.map.geo.GeoUtil

/**
 * A set of GPS positions the map can be fitted to.
 */
class GeoSpan() {

    private val points = ArrayList<LatLng>()

    constructor(points: List<LatLng>) : this() {
        this.points.addAll(points)
    }

    fun addLatLng(latLng: LatLng) {
        points.add(latLng)
    }

    /** The smallest box around the positions in the map's coordinates (GCJ-02); null when empty. */
    fun getMapBounds(): LatLngBounds? {
        if (points.isEmpty()) return null
        val builder = LatLngBounds.builder()
        points.forEach { builder.include(GeoUtil.toMapLatLng(it)) }
        return builder.build()
    }
}
