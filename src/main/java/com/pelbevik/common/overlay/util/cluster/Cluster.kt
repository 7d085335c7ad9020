/*
 * Holds a cluster's items in their given order, with size as the item count.
 */
package com.pelbevik.common.overlay.util.cluster

/**
 * Items whose markers would overlap on screen, drawn as one marker. The first item is the cluster's
 * top item: the marker stands at its position.
 */
class Cluster<T>(val items: List<T>) {
    val size: Int
        get() = items.size
}
