/*
 * Draws every item of a list as a marker on one map view, with all markers sharing one image that
 * the subclass produces. setList and setMap both rebuild every marker: the old ones are removed
 * and one marker is added per item with a valid position, tagged with that item. The image
 * descriptor is cached on first use and never reset, so createBitmap runs at most once per
 * overlay.
 */
package com.pelbevik.common.mapkit.overlay.group

import android.graphics.Bitmap
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.pelbevik.common.map.geo.GeoUtil
import com.pelbevik.common.map.interfaces.MapPoint
import com.pelbevik.common.map.view.PelbevikMapView

/**
 * A group of items drawn with one shared image ([createBitmap]), a marker at each item's position.
 * Each marker carries its item as its object, so a tap is posted with the item.
 */
abstract class GroupMarkerOverlay<T : MapPoint> {

    private var map: PelbevikMapView? = null
    private val items = ArrayList<T>()
    private val markers = ArrayList<Marker>()
    private var anchorU = 0.5f
    private var anchorV = 0.5f
    private var icon: BitmapDescriptor? = null

    /** The image every marker of the group is drawn with; made once. */
    abstract fun createBitmap(): Bitmap

    fun setList(list: List<T>?) {
        items.clear()
        // The list is copied, so later changes to the caller's list show only after another
        // setList.
        list?.let { items.addAll(it) }
        redraw()
    }

    fun setMap(map: PelbevikMapView?) {
        // Markers are removed while the old map is still set.
        clear()
        this.map = map
        redraw()
    }

    /** Which point of the image (fractions of its width and height) sits on each position. */
    fun setOffsetPercent(x: Float, y: Float) {
        anchorU = x
        anchorV = y
        // Existing markers move in place, and the stored values apply to markers added later.
        markers.forEach { it.setAnchor(x, y) }
    }

    fun removeFromMap() {
        clear()
        map = null
    }

    private fun clear() {
        markers.forEach { it.remove() }
        markers.clear()
    }

    private fun redraw() {
        clear()
        val map = map ?: return
        for (item in items) {
            val latLng = item.latLng
            // Items without a valid position are skipped and get no marker.
            if (!GeoUtil.isValidLatLng(latLng)) continue
            // createBitmap is called lazily, only when a first item with a valid position is
            // drawn.
            val image = icon ?: BitmapDescriptorFactory.fromBitmap(createBitmap()).also { icon = it }
            val marker = map.addMarker(MarkerOptions()
                    .position(GeoUtil.toMapLatLng(latLng))
                    .icon(image)
                    .anchor(anchorU, anchorV))
            marker.`object` = item
            markers.add(marker)
        }
    }
}
