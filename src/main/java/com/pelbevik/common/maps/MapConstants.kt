package com.pelbevik.common.maps

/**
 * Constants of the map layer.
 */
object MapConstants {
    /** Marker icon style: the icon with a count badge when it stands for more than one item. */
    const val MARKER_TYPE = 1
}
