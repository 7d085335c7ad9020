/*
 * Adapts ClusterMarkerOverlay's abstract methods to ClusterDrawer.Source, one call each. The
 * overlay's methods accept a nullable cluster, but the drawer always passes a non-null one.
 * titleBackgroundResId receives the cluster's top item.
 */
package com.pelbevik.common.mapkit.overlay.group.cluster

import com.pelbevik.common.map.interfaces.MapPoint
import com.pelbevik.common.overlay.util.cluster.Cluster

/** Gives the cluster drawer the overlay's icon, title, snippet and title background, and passes taps back to it. */
internal class ClusterMarkerOverlaySource<T : MapPoint>(private val overlay: ClusterMarkerOverlay<T>) : ClusterDrawer.Source<T> {
    override fun icon(cluster: Cluster<T>) = overlay.getClusterIcon(cluster)
    override fun title(cluster: Cluster<T>) = overlay.getClusterTitle(cluster)
    override fun snippet(cluster: Cluster<T>) = overlay.getClusterSnippet(cluster)
    override fun titleBackgroundResId(item: T) = overlay.getTitleBackgroundResId(item)
    override fun onClick(cluster: Cluster<T>) = overlay.onClusterClick(cluster)
}
