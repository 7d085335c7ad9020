/*
 * Shared engine behind ClusterMarkerOverlay and ClusterMarkerAdapter. It holds the current map,
 * item list and enabled flag, and on each update or zoom change it removes all its markers and
 * rebuilds them from ClusterUtil clusters. Each cluster becomes one marker at its top item's
 * position. MarkerImage composes that marker's image from the source's icon and title and the top
 * item's title background. A zoom listener stays registered on whichever map is current, so the
 * clusters follow the zoom.
 */
package com.pelbevik.common.mapkit.overlay.group.cluster

import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.pelbevik.common.map.geo.GeoUtil
import com.pelbevik.common.map.interfaces.MapPoint
import com.pelbevik.common.map.model.MarkerIcon
import com.pelbevik.common.map.view.PelbevikMapView
import com.pelbevik.common.mapkit.overlay.MarkerImage
import com.pelbevik.common.overlay.util.ClusterUtil
import com.pelbevik.common.overlay.util.cluster.Cluster

/**
 * Draws items as cluster markers on a map view, clustering again whenever the zoom changes. What each
 * marker shows and what a tap does come from [source].
 */
internal class ClusterDrawer<T : MapPoint>(internal val source: Source<T>) {

    interface Source<T> {
        fun icon(cluster: Cluster<T>): MarkerIcon
        fun title(cluster: Cluster<T>): String?
        fun snippet(cluster: Cluster<T>): String?
        fun titleBackgroundResId(item: T): Int
        fun onClick(cluster: Cluster<T>)
    }

    private var map: PelbevikMapView? = null
    private var items: List<T> = emptyList()
    private var enabled = true
    private val markers = ArrayList<Marker>()

    private val zoomListener = ClusterRedrawZoomListener(this)

    /** Shows [items] on [map] (nothing when null or not [enabled]). */
    fun update(map: PelbevikMapView?, items: List<T>, enabled: Boolean) {
        // Only a different map instance moves the zoom listener. Markers are cleared while
        // this.map still names the old map, so their click listeners are unregistered there.
        if (map !== this.map) {
            clear()
            this.map?.removeListener(zoomListener)
            map?.addListener(zoomListener)
            this.map = map
        }
        this.items = items
        this.enabled = enabled
        // redraw runs on every update, even with the same map, so new items or a changed enabled
        // flag show at once.
        redraw()
    }

    private fun clear() {
        for (marker in markers) {
            map?.setMarkerClickListener(marker, null)
            marker.remove()
        }
        markers.clear()
    }

    internal fun redraw() {
        clear()
        val map = map ?: return
        // When disabled, the markers stay removed but the zoom listener stays registered, so later
        // zoom changes clear and return here.
        if (!enabled) return
        val placed = items.filter { GeoUtil.isValidLatLng(it.latLng) }
        // This converts 40dp to pixels: 120px at density 3.
        val radiusPx = CLUSTER_RADIUS_DP * map.resources.displayMetrics.density
        // Clustering uses the projection at this moment, so the result holds only for the current
        // zoom.
        for (cluster in ClusterUtil.cluster(placed, map.aMap.projection, radiusPx)) {
            val top = ClusterUtil.getTopItem(cluster)
            val title = source.title(cluster)
            val image = MarkerImage.compose(map.context, source.icon(cluster), title, source.titleBackgroundResId(top))
            val marker = map.addMarker(MarkerOptions()
                    .position(GeoUtil.toMapLatLng(top.latLng))
                    .icon(image.descriptor)
                    .anchor(0.5f, image.anchorV)
                    .title(title)
                    .snippet(source.snippet(cluster)))
            // The marker carries its cluster, and its own listener passes that cluster to
            // source.onClick.
            marker.`object` = cluster
            map.setMarkerClickListener(marker, ClusterMarkerClickListener(this, cluster))
            markers.add(marker)
        }
    }

    companion object {
        /** Items closer than this on screen share a marker. */
        const val CLUSTER_RADIUS_DP = 40f
    }
}
