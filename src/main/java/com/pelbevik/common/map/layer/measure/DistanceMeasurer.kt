package com.pelbevik.common.map.layer.measure

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.pelbevik.common.amap.overlay.line.LineOverlay
import com.pelbevik.common.amap.util.DistanceUtil
import com.pelbevik.common.map.geo.GeoUtil
import com.pelbevik.common.map.interfaces.MapPoint
import com.pelbevik.common.map.model.CoordinateCorrectType
import com.pelbevik.common.map.view.PelbevikMapView
import com.pelbevik.common.overlay.util.RingDrawable
import java.util.Stack

/**
 * Measures a path of GPS points added one by one: draws a dot at each point and a line through them,
 * and reports the path's length in metres to [listener] whenever it changes.
 */
class DistanceMeasurer(private val listener: OnDistanceChangeListener?) {

    interface OnDistanceChangeListener {
        fun onDistanceChanged(distance: Double)
    }

    private class MeasuredPoint(private val position: LatLng) : MapPoint {
        override fun getLatLng(): LatLng = position
    }

    /** The points in the order added; the last one on top. */
    val gpsPoints = Stack<MapPoint>()

    /** Length of the path in metres. */
    var distance = 0.0
        private set

    private var map: PelbevikMapView? = null
    private val line = LineOverlay(Color.parseColor("#30A1F2"), 6, 1)
    private val dots = ArrayList<Marker>()

    fun addToMap(map: PelbevikMapView) {
        removeFromMap()
        this.map = map
        line.addToMap(map)
        redraw()
    }

    fun removeFromMap() {
        dots.forEach { it.remove() }
        dots.clear()
        line.removeFromMap()
        map = null
    }

    fun addPoint(gps: LatLng) {
        val last = if (gpsPoints.empty()) null else gpsPoints.peek().latLng
        gpsPoints.push(MeasuredPoint(gps))
        if (last != null) {
            distance += DistanceUtil.getDistance(last.latitude, last.longitude, gps.latitude, gps.longitude)
        }
        redraw()
        listener?.onDistanceChanged(distance)
    }

    fun clearPoints() {
        gpsPoints.clear()
        distance = 0.0
        redraw()
        listener?.onDistanceChanged(distance)
    }

    private fun redraw() {
        dots.forEach { it.remove() }
        dots.clear()
        val map = map ?: return
        val points = gpsPoints.map { it.latLng }
        line.setLinePoints(points, CoordinateCorrectType.gps)
        val density = map.resources.displayMetrics.density
        val dot = dotBitmap(density)
        for (point in points) {
            dots.add(map.addMarker(MarkerOptions()
                    .position(GeoUtil.toMapLatLng(point))
                    .icon(BitmapDescriptorFactory.fromBitmap(dot))
                    .anchor(0.5f, 0.5f)))
        }
    }

    private fun dotBitmap(density: Float): Bitmap {
        val radius = 5 * density
        val drawable = RingDrawable(radius * 2, RingDrawable.Ring(radius, Color.WHITE),
                RingDrawable.Ring(radius - density * 1.5f, Color.parseColor("#30A1F2")))
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth.coerceAtLeast(1),
                drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
