/*
 * Routes taps on a PointMarkerOverlay's marker, reading clickable and the overlay's listener anew
 * at each tap. Changes to either therefore apply without a redraw.
 */
package com.pelbevik.common.mapkit.overlay.single

import com.amap.api.maps.model.Marker
import com.pelbevik.common.map.interfaces.OnMarkerClickListener

/** Passes a tap on the overlay's marker to the overlay's click listener, or swallows it when the overlay is not clickable. */
internal class PointMarkerClickListener(private val overlay: PointMarkerOverlay) : OnMarkerClickListener {

    override fun onMarkerClick(marker: Marker): Boolean {
        // A marker that is not clickable swallows the tap.
        if (!overlay.clickable) return true
        // With no listener the result is false.
        return overlay.getOnMarkerClickListener()?.onMarkerClick(marker) ?: false
    }
}
