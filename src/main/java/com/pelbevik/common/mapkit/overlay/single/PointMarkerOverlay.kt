/*
 * Public wrapper over one SingleMarker. Settings go to the marker, and those that change the image
 * or anchor trigger a redraw. Taps pass through PointMarkerClickListener, which checks clickable
 * and the overridable listener.
 */
package com.pelbevik.common.mapkit.overlay.single

import com.amap.api.maps.model.LatLng
import com.pelbevik.common.map.interfaces.OnMarkerClickListener
import com.pelbevik.common.map.model.MarkerIcon
import com.pelbevik.common.map.view.PelbevikMapView
import com.pelbevik.common.mapkit.overlay.SingleMarker

/**
 * One marker at a GPS position: the icon with its title in a bubble above it.
 *
 * @param level the drawing level; a marker of a higher level is drawn over lower ones
 */
open class PointMarkerOverlay(latLng: LatLng?, icon: MarkerIcon, title: String?, snippet: String?, level: Int) {

    internal var clickable = true

    /**
     * The level becomes the marker's z-index: level 3 gives 3.0f.
     */
    private val marker = SingleMarker(latLng, icon, title, snippet, level.toFloat(), PointMarkerClickListener(this))

    /** Handles taps on the marker; a null listener, or one returning false, lets the map view post the tap. */
    open fun getOnMarkerClickListener(): OnMarkerClickListener? = null

    /** Which point of the image (fractions of its width and height) sits on the position. */
    fun setOffsetPercent(x: Float, y: Float) {
        marker.anchorU = x
        marker.anchorV = y
        // The anchor is fixed when the marker is added, so a redraw is needed.
        marker.redraw()
    }

    fun setClickable(clickable: Boolean) {
        this.clickable = clickable
    }

    fun setLatLng(latLng: LatLng?) {
        marker.moveTo(latLng)
    }

    /** The drawable behind the title. */
    fun setMarkerResIcon(resId: Int) {
        marker.titleBackgroundResId = resId
        // The title background is part of the composed image, hence the redraw.
        marker.redraw()
    }

    fun setMap(map: PelbevikMapView?) {
        // A null map detaches the marker; any other map moves it there.
        if (map == null) marker.detach() else marker.attach(map)
    }

    fun removeFromMap() {
        marker.detach()
    }
}
