package com.pelbevik.common.overlay.marker.render

/** One class with [com.pelbevik.common.mapkit.overlay.group.GroupMarkerOverlay]. */
typealias MarkerBitmapProvider<T> = com.pelbevik.common.mapkit.overlay.group.GroupMarkerOverlay<T>
