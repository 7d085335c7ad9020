/*
 * Forwards marker taps to the overlay's current callback and returns its answer, or false when
 * there is no callback.
 */
package com.pelbevik.common.amap.overlay.marker

import com.amap.api.maps.model.Marker
import com.pelbevik.common.map.interfaces.OnMarkerClickListener

/** Passes a tap on the overlay's marker to the overlay's marker callback; without one the tap is left to the map view. */
internal class MarkerOverlayClickListener(private val overlay: MarkerOverlay) : OnMarkerClickListener {

    override fun onMarkerClick(marker: Marker): Boolean = overlay.getMarkerCallback()?.onMarkerClick(marker) ?: false
}
