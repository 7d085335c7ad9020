package com.pelbevik.common.map.model

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import com.pelbevik.common.maps.MapConstants
import com.pelbevik.common.util.ContextHolder
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * A marker icon made from a drawable resource.
 *
 * @param resId the drawable
 * @param type the icon style; with [MapConstants.MARKER_TYPE] a [level] above 1 is drawn as a count badge
 * @param level how many items the marker stands for
 */
class MarkerIconInfo(private val resId: Int, private val type: Int, private val level: Int) : MarkerIcon() {

    private var textSizePx = 0
    private var textOffsetPx = 0
    private var sizePx = 0
    private var offsetPx = 0
    private var bitmap: Bitmap? = null

    /** Text size of the count badge. */
    fun setTextSizePx(px: Int): MarkerIconInfo {
        textSizePx = px
        bitmap = null
        return this
    }

    /** Distance of the count badge's centre from the icon's top and right edges. */
    fun setTextOffsetPx(px: Int): MarkerIconInfo {
        textOffsetPx = px
        bitmap = null
        return this
    }

    /** Size of the icon's longer side; 0 keeps the drawable's own size. */
    fun setSizePx(px: Int): MarkerIconInfo {
        sizePx = px
        bitmap = null
        return this
    }

    /** Pixels from the icon's bottom edge up to the point on the marker's position. */
    fun setOffsetPx(px: Int): MarkerIconInfo {
        offsetPx = px
        return this
    }

    override val anchorOffsetPx: Int
        get() = offsetPx

    override val icon: Bitmap
        get() = bitmap ?: draw().also { bitmap = it }

    private fun draw(): Bitmap {
        val context = ContextHolder.getContext()
        val drawable = ContextCompat.getDrawable(context, resId)
                ?: throw IllegalArgumentException("no drawable $resId")
        var width = max(1, drawable.intrinsicWidth)
        var height = max(1, drawable.intrinsicHeight)
        if (sizePx > 0) {
            val scale = sizePx.toFloat() / max(width, height)
            width = max(1, (width * scale).roundToInt())
            height = max(1, (height * scale).roundToInt())
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        if (type == MapConstants.MARKER_TYPE && level > 1) {
            drawBadge(canvas, width, context.resources.displayMetrics.scaledDensity)
        }
        return result
    }

    private fun drawBadge(canvas: Canvas, width: Int, scaledDensity: Float) {
        val text = level.toString()
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = if (textSizePx > 0) textSizePx.toFloat() else 10 * scaledDensity
        paint.textAlign = Paint.Align.CENTER
        val radius = max(paint.measureText(text), paint.textSize) / 2 + paint.textSize / 4
        // The badge stays inside the icon even when the offset is smaller than its radius.
        val cx = width - max(textOffsetPx.toFloat(), radius)
        val cy = max(textOffsetPx.toFloat(), radius)
        paint.color = Color.RED
        canvas.drawCircle(cx, cy, radius, paint)
        paint.color = Color.WHITE
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint)
    }
}
