/*
 * A MarkerLayer that hands all drawing to a ClusterDrawer. Every refresh passes the layer's
 * current map, data and enabled flag, and the drawer reaches the abstract methods through
 * ClusterMarkerAdapterSource.
 */
package com.pelbevik.common.overlay.marker.cluster.adapter

import com.pelbevik.common.map.interfaces.MapPoint
import com.pelbevik.common.map.model.MarkerIcon
import com.pelbevik.common.mapkit.overlay.group.cluster.ClusterDrawer
import com.pelbevik.common.maps.layer.marker.base.MarkerLayer
import com.pelbevik.common.overlay.util.cluster.Cluster

/**
 * A marker layer that draws its items as clusters: items whose markers would overlap at the current zoom
 * share one marker, with the icon, title and snippet the subclass gives. A tap calls [onClusterClick].
 */
abstract class ClusterMarkerAdapter<T : MapPoint> : MarkerLayer<T>() {

    private val drawer = ClusterDrawer(ClusterMarkerAdapterSource(this))

    abstract fun getMarkerIcon(cluster: Cluster<T>?): MarkerIcon

    /** Shown in a bubble above the icon; empty for none. */
    abstract fun getTitle(cluster: Cluster<T>?): String

    abstract fun getSnippet(cluster: Cluster<T>?): String

    /** The drawable behind the title of a cluster whose top item is [t]. */
    abstract fun getTitleBackgroundResId(t: T): Int

    abstract fun onClusterClick(cluster: Cluster<T>?)

    override fun refresh() {
        // Disabling removes the markers, and re-enabling clusters the same data again. A refresh
        // before addToMap passes a null map and draws nothing.
        drawer.update(map, data, enabled)
    }
}
