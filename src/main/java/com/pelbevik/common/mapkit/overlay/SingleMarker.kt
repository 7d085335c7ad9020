/*
 * Keeps at most one marker for a position on one map view, and rebuilds it from scratch whenever
 * its look changes. Nothing shows until attach is called, because redraw does nothing without a
 * map. redraw removes and re-adds the marker, so a changed anchor, title background or z-index
 * takes effect. A null position means no marker, even while attached, and moveTo shifts an
 * existing marker in place or falls back to redraw.
 */
package com.pelbevik.common.mapkit.overlay

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.pelbevik.common.map.geo.GeoUtil
import com.pelbevik.common.map.interfaces.OnMarkerClickListener
import com.pelbevik.common.map.model.MarkerIcon
import com.pelbevik.common.map.view.PelbevikMapView

/**
 * One marker at a GPS position, drawn from an icon and an optional title, kept on a map view while
 * attached. Taps go to [clickListener].
 */
internal class SingleMarker(
        var latLng: LatLng?,
        private val icon: MarkerIcon,
        private val title: String?,
        private val snippet: String?,
        var zIndex: Float,
        private val clickListener: OnMarkerClickListener
) {
    var map: PelbevikMapView? = null
        private set
    var marker: Marker? = null
        private set
    /** Explicit anchor; null places the icon's own anchor point on the position. */
    var anchorU: Float? = null
    var anchorV: Float? = null
    var titleBackgroundResId = 0

    fun attach(map: PelbevikMapView) {
        // Detaching first removes any marker left on a previously attached map, so a marker never
        // lives on two maps.
        detach()
        this.map = map
        redraw()
    }

    fun detach() {
        marker?.let {
            // The click listener is unregistered before removal, so the map view keeps no entry
            // for a removed marker.
            map?.setMarkerClickListener(it, null)
            it.remove()
        }
        marker = null
        map = null
    }

    /** Puts the marker on the map again with the current settings. */
    fun redraw() {
        val map = map ?: return
        marker?.let {
            map.setMarkerClickListener(it, null)
            it.remove()
        }
        marker = null
        // With no position the old marker stays removed and none is added.
        val position = latLng ?: return
        val image = MarkerImage.compose(map.context, icon, title, titleBackgroundResId)
        val added = map.addMarker(MarkerOptions()
                .position(GeoUtil.toMapLatLng(position))
                .icon(image.descriptor)
                .anchor(anchorU ?: 0.5f, anchorV ?: image.anchorV)
                .title(title)
                .snippet(snippet)
                .zIndex(zIndex))
        map.setMarkerClickListener(added, clickListener)
        marker = added
    }

    fun moveTo(latLng: LatLng?) {
        this.latLng = latLng
        val current = marker
        // Moving an existing marker keeps both it and its listener. A null position, or no marker
        // yet, goes through redraw, which removes the marker or adds one if attached.
        if (current != null && latLng != null) {
            current.position = GeoUtil.toMapLatLng(latLng)
        } else {
            redraw()
        }
    }
}
