package com.pelbevik.common.map.model

import android.graphics.Bitmap

/**
 * The image a marker is drawn with.
 */
abstract class MarkerIcon {

    abstract val icon: Bitmap

    /** Pixels from the bottom edge of [icon] up to the point that sits on the marker's position. */
    open val anchorOffsetPx: Int
        get() = 0
}
