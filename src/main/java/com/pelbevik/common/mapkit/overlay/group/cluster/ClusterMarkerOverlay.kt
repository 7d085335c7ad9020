/*
 * Subclass hook for clustered markers on a map view. It keeps the map and a copy of the item list,
 * and on every change forwards both to a ClusterDrawer, always enabled. The drawer reaches the
 * abstract methods through ClusterMarkerOverlaySource.
 */
package com.pelbevik.common.mapkit.overlay.group.cluster

import com.pelbevik.common.map.interfaces.MapPoint
import com.pelbevik.common.map.model.MarkerIcon
import com.pelbevik.common.map.view.PelbevikMapView
import com.pelbevik.common.overlay.util.cluster.Cluster

/**
 * Items drawn as clusters: items whose markers would overlap at the current zoom share one marker,
 * with the icon, title and snippet the subclass gives for the cluster. A tap calls [onClusterClick].
 */
abstract class ClusterMarkerOverlay<T : MapPoint> {

    private var map: PelbevikMapView? = null
    private var list: List<T> = emptyList()

    private val drawer = ClusterDrawer(ClusterMarkerOverlaySource(this))

    abstract fun getClusterIcon(cluster: Cluster<T>?): MarkerIcon

    /** Shown in a bubble above the icon; empty for none. */
    abstract fun getClusterTitle(cluster: Cluster<T>?): String

    abstract fun getClusterSnippet(cluster: Cluster<T>?): String

    /** The drawable behind the title of a cluster whose top item is [item]. */
    abstract fun getTitleBackgroundResId(item: T): Int

    abstract fun onClusterClick(cluster: Cluster<T>?)

    fun setMap(map: PelbevikMapView?) {
        this.map = map
        drawer.update(map, list, true)
    }

    fun setList(list: List<T>?) {
        // The list is copied so the caller's later changes don't alter what is drawn; null draws
        // nothing.
        this.list = list?.toList() ?: emptyList()
        drawer.update(map, this.list, true)
    }

    fun removeFromMap() {
        map = null
        // A null map clears the markers and unregisters the zoom listener. The list is kept, so a
        // later setMap draws it again.
        drawer.update(null, list, true)
    }
}
