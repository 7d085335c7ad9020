package com.pelbevik.common.mapkit.overlay.marker

/** A movable marker item: one class with the amap [com.pelbevik.common.amap.overlay.marker.MarkerOverlay]. */
typealias MarkerItem = com.pelbevik.common.amap.overlay.marker.MarkerOverlay
