/*
 * Keeps a polyline's points, colour, width, level and visibility apart from any map, so it can be
 * rebuilt whenever needed. redraw() replaces the whole polyline from that state once a map is
 * attached. Points are converted when set, to the attached map's coordinate type or to gcj02
 * before any map.
 */
package com.pelbevik.common.amap.overlay.line

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.pelbevik.common.map.model.CoordinateCorrectType
import com.pelbevik.common.map.view.PelbevikMapView
import com.pelbevik.common.maps.coordinate.CoordinateConverter

/**
 * A line through points on a map view.
 *
 * @param color ARGB colour
 * @param width width in pixels
 * @param level the drawing level; a higher level is drawn over lower ones
 */
class LineOverlay(private val color: Int, private val width: Int, private var level: Int) {

    private var map: PelbevikMapView? = null
    private var polyline: Polyline? = null
    /** The points in the map's coordinates. */
    private var points: List<LatLng> = emptyList()
    private var visible = true

    fun addToMap(map: PelbevikMapView) {
        // Detaches from any earlier map first, so only one polyline exists at a time.
        removeFromMap()
        this.map = map
        redraw()
    }

    /** Sets the points, given in the coordinate system [type]. */
    fun setLinePoints(points: List<LatLng>, type: CoordinateCorrectType) {
        // Uses the attached map's coordinate type; without a map it converts to gcj02.
        val target = map?.getCoordinateType(null, null) ?: CoordinateCorrectType.gcj02
        this.points = CoordinateConverter.convert(points, type, target)
        val line = polyline
        // Updates a live line in place; without one it tries a redraw, which does nothing off a
        // map.
        if (line != null) line.points = this.points else redraw()
    }

    fun setLevel(level: Int) {
        this.level = level
        polyline?.setZIndex(level.toFloat())
    }

    fun setVisible(visible: Boolean) {
        this.visible = visible
        polyline?.isVisible = visible
    }

    fun removeFromMap() {
        polyline?.remove()
        polyline = null
        // Clearing the map makes later point changes stay in memory until addToMap.
        map = null
    }

    private fun redraw() {
        val map = map ?: return
        polyline?.remove()
        polyline = map.addPolyline(PolylineOptions()
                .addAll(points)
                .color(color)
                .width(width.toFloat())
                .zIndex(level.toFloat())
                .visible(visible))
    }
}
