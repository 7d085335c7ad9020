package com.pelbevik.common.overlay.marker.render.cluster

/** One class with [com.pelbevik.common.mapkit.overlay.group.cluster.ClusterMarkerOverlay]. */
typealias ClusterRenderer<T> = com.pelbevik.common.mapkit.overlay.group.cluster.ClusterMarkerOverlay<T>
