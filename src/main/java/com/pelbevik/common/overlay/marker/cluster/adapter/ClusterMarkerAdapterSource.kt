/*
 * Adapts ClusterMarkerAdapter's abstract methods to ClusterDrawer.Source one to one, so the same
 * drawer code serves both the layer and the overlay. The drawer always passes a non-null cluster,
 * and titleBackgroundResId gets the cluster's top item.
 */
package com.pelbevik.common.overlay.marker.cluster.adapter

import com.pelbevik.common.map.interfaces.MapPoint
import com.pelbevik.common.mapkit.overlay.group.cluster.ClusterDrawer
import com.pelbevik.common.overlay.util.cluster.Cluster

/** Gives the cluster drawer the adapter's icon, title, snippet and title background, and passes taps back to it. */
internal class ClusterMarkerAdapterSource<T : MapPoint>(private val adapter: ClusterMarkerAdapter<T>) : ClusterDrawer.Source<T> {
    override fun icon(cluster: Cluster<T>) = adapter.getMarkerIcon(cluster)
    override fun title(cluster: Cluster<T>) = adapter.getTitle(cluster)
    override fun snippet(cluster: Cluster<T>) = adapter.getSnippet(cluster)
    override fun titleBackgroundResId(item: T) = adapter.getTitleBackgroundResId(item)
    override fun onClick(cluster: Cluster<T>) = adapter.onClusterClick(cluster)
}
