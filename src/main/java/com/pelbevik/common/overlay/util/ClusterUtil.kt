/*
 * Splits items into clusters in one greedy pass over their screen positions, and names the first
 * item of a cluster as its top item. getTopItem throws when given a null or empty cluster.
 */
package com.pelbevik.common.overlay.util

import com.amap.api.maps.Projection
import com.pelbevik.common.map.geo.GeoUtil
import com.pelbevik.common.map.interfaces.MapPoint
import com.pelbevik.common.overlay.util.cluster.Cluster
import kotlin.math.hypot

/**
 * Clustering of items by their distance on screen.
 */
object ClusterUtil {

    /** The item a cluster's marker stands for and sits at: its first item. */
    @JvmStatic
    fun <T> getTopItem(cluster: Cluster<T>?): T =
            requireNotNull(cluster?.items?.firstOrNull()) { "empty cluster" }

    /**
     * Groups items (in list order) whose positions lie within [radiusPx] screen pixels of a group's first
     * item under [projection]. Each item not yet in a group starts a new one.
     */
    @JvmStatic
    fun <T : MapPoint> cluster(items: List<T>, projection: Projection, radiusPx: Float): List<Cluster<T>> {
        // All positions are projected once, up front, with the current camera.
        val points = items.map { projection.toScreenLocation(GeoUtil.toMapLatLng(it.latLng)) }
        val grouped = BooleanArray(items.size)
        val clusters = ArrayList<Cluster<T>>()
        for (i in items.indices) {
            if (grouped[i]) continue
            grouped[i] = true
            val members = arrayListOf(items[i])
            for (j in i + 1 until items.size) {
                // Distance is measured only to the group's first item. With items at x 0, 30 and
                // 60 px and radius 40, the first two group together and the third starts its own
                // cluster, even though it lies within 40px of the second.
                if (!grouped[j] && hypot((points[j].x - points[i].x).toDouble(), (points[j].y - points[i].y).toDouble()) <= radiusPx) {
                    grouped[j] = true
                    members.add(items[j])
                }
            }
            // Every cluster has at least its starting item, so getTopItem never fails on a cluster
            // made here.
            clusters.add(Cluster(members))
        }
        return clusters
    }
}
