package com.pelbevik.common.overlay.marker.single

/** One marker with a titled icon: one class with [com.pelbevik.common.mapkit.overlay.single.PointMarkerOverlay]. */
typealias MarkerOverlay = com.pelbevik.common.mapkit.overlay.single.PointMarkerOverlay
