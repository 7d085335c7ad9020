package com.pelbevik.common.mapkit

import com.pelbevik.common.maps.MapConstants

/**
 * Defaults of the map kit.
 */
object MapConfig {
    /** The icon style markers are drawn in unless a caller picks another. */
    @JvmField
    var defaultIconStyle: Int = MapConstants.MARKER_TYPE
}
