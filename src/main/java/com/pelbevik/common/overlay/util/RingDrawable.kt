/*
 * Draws a stack of filled circles centred in its bounds, scaled from the intrinsic size to those
 * bounds, with the drawable's alpha multiplied into each ring's own alpha.
 */
package com.pelbevik.common.overlay.util

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * Filled circles drawn one over another about the centre, in the order given (so the first is the
 * outermost ring when radii shrink).
 *
 * @param size width and height in pixels
 */
class RingDrawable(size: Number, private vararg val rings: Ring) : Drawable() {

    /** A circle of [radius] pixels in [color]. */
    class Ring(radius: Number, val color: Int) {
        val radius: Float = radius.toFloat()
    }

    /**
     * The size is rounded to whole pixels: 24.5 becomes 25.
     */
    private val size = Math.round(size.toFloat())
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var alpha = 255

    override fun getIntrinsicWidth(): Int = size

    override fun getIntrinsicHeight(): Int = size

    override fun draw(canvas: Canvas) {
        val cx = bounds.exactCenterX()
        val cy = bounds.exactCenterY()
        // Circles scale with the smaller side: size 40 in 60×80 bounds gives scale 1.5, so a 10px
        // ring draws at 15px. A size of 0 keeps radii as given.
        val scale = if (size > 0) minOf(bounds.width(), bounds.height()).toFloat() / size else 1f
        for (ring in rings) {
            // The colour is set before the alpha because setting the colour also sets the paint's
            // alpha.
            paint.color = ring.color
            // A ring alpha of 128 at drawable alpha 128 gives 128·128/255 = 64.
            paint.alpha = Color.alpha(ring.color) * alpha / 255
            canvas.drawCircle(cx, cy, ring.radius * scale, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        this.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
