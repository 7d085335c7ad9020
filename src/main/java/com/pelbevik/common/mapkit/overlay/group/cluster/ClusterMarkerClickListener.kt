/*
 * Binds one cluster to its marker's tap: the tap calls the drawer source's onClick with that
 * cluster and returns true, so the map view treats the tap as handled.
 */
package com.pelbevik.common.mapkit.overlay.group.cluster

import com.amap.api.maps.model.Marker
import com.pelbevik.common.map.interfaces.MapPoint
import com.pelbevik.common.map.interfaces.OnMarkerClickListener
import com.pelbevik.common.overlay.util.cluster.Cluster

/** Hands a tap on a cluster marker to the drawer's source and consumes the tap. */
internal class ClusterMarkerClickListener<T : MapPoint>(
    private val drawer: ClusterDrawer<T>,
    private val cluster: Cluster<T>
) : OnMarkerClickListener {

    override fun onMarkerClick(marker: Marker): Boolean {
        drawer.source.onClick(cluster)
        return true
    }
}
