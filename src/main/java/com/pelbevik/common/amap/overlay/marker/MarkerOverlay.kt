/*
 * Wraps one SingleMarker with fixed anchors and routes its taps back to this overlay. Taps are
 * routed through MarkerOverlayClickListener, which asks getMarkerCallback at tap time, so a
 * subclass override takes effect.
 */
package com.pelbevik.common.amap.overlay.marker

import com.amap.api.maps.model.LatLng
import com.pelbevik.common.map.interfaces.MarkerCallback
import com.pelbevik.common.map.model.MarkerIcon
import com.pelbevik.common.map.view.PelbevikMapView
import com.pelbevik.common.mapkit.overlay.SingleMarker

/**
 * One marker at a GPS position that can be moved, for example along a track.
 *
 * @param anchorX which point of the image (fraction of its width) sits on the position
 * @param anchorY the same, as a fraction of its height
 */
open class MarkerOverlay(latLng: LatLng?, icon: MarkerIcon, title: String?, snippet: String?, anchorX: Float, anchorY: Float) {

    /**
     * Built with a listener holding this, before any subclass constructor runs; taps still reach
     * subclass overrides.
     */
    private val marker = SingleMarker(latLng, icon, title, snippet, 0f, MarkerOverlayClickListener(this))

    init {
        marker.anchorU = anchorX
        marker.anchorV = anchorY
    }

    /** Handles taps on the marker; a null callback, or one returning false, lets the map view post the tap. */
    open fun getMarkerCallback(): MarkerCallback? = null

    fun addToMap(map: PelbevikMapView) {
        marker.attach(map)
    }

    fun setPosition(latLng: LatLng?) {
        marker.moveTo(latLng)
    }

    fun removeFromMap() {
        marker.detach()
    }
}
