/*
 * Draws a list of strings as rows centred on a scroll offset and lets the user drag that offset. A
 * release snaps the offset to a whole row. onTouchEvent changes scrollOffset, and onDraw places
 * each row relative to it. currentItemPosition changes only when a drag ends or data is replaced.
 * The same Paint serves measuring and drawing, so its text size fixes itemHeight.
 */
package cn.gov.cyvito.sz.view.picket

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 滚轮选择器：竖直排列的文字条目，拖动后停在最近的一项（[currentItemPosition]，居中一行）。
 */
class WheelPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Its textSize sets itemHeight, so changing the size here changes the row height everywhere.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
    }

    /** Rows away from the centre are drawn smaller, as on a drum. */
    var isCurved = false

    /** A tinted band marks the centre row. */
    var isCurtain = false

    /** Rows fade out towards the edges. */
    var isAtmospheric = false

    /**
     * Sets the natural height in onMeasure and how far from the centre onDraw still draws rows.
     */
    var visibleItemCount = 5

    /** Pixels between two rows. */
    var itemSpace = 0

    var selectedItemTextColor = Color.BLACK

    /** The items, shown by their toString(); setting them selects the first one. */
    var data: List<*> = emptyList<Any>()
        set(value) {
            field = value
            currentItemPosition = 0
            scrollOffset = 0f
            // Layout is requested because the measured width depends on the widest item.
            requestLayout()
            invalidate()
        }

    /**
     * Changed only when a drag ends, to the row the list snapped to, or reset to 0 by new data.
     */
    var currentItemPosition = 0
        private set

    /** How far the list has scrolled, in pixels: item i is at the centre when this is i * itemHeight. */
    private var scrollOffset = 0f
    private var lastY = 0f

    /**
     * Line height plus itemSpace: an ascent of -15, a descent of 4 and itemSpace 10 give 29.
     */
    private val itemHeight: Int
        get() = (paint.descent() - paint.ascent()).roundToInt() + itemSpace

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width of the widest item's text; an empty list gives 0.
        val textWidth = data.map { paint.measureText(it?.toString() ?: "") }.maxOrNull() ?: 0f
        val width = textWidth.roundToInt() + paddingLeft + paddingRight
        val height = visibleItemCount * itemHeight + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rowHeight = itemHeight
        val centerX = (paddingLeft + width - paddingRight) / 2f
        val centerY = (paddingTop + height - paddingBottom) / 2f
        if (isCurtain) {
            paint.color = Color.argb(0x22, 0x30, 0xA1, 0xF2)
            canvas.drawRect(0f, centerY - rowHeight / 2f, width.toFloat(), centerY + rowHeight / 2f, paint)
        }
        // Rows are drawn up to half the visible count plus half a row from the centre: 5 visible
        // rows at 40 px give a reach of 120 px.
        val reach = (visibleItemCount / 2f + 0.5f) * rowHeight
        val textSize = paint.textSize
        val nearest = nearestIndex(scrollOffset)
        for (i in data.indices) {
            val y = centerY + i * rowHeight - scrollOffset
            // 0 at the centre and 1 at the reach: 40 px away in a 120 px reach is 1/3, which gives
            // alpha 187 and 90% text size when those options are on.
            val distance = min(1f, abs(y - centerY) / reach)
            if (distance >= 1f) continue
            // Setting the colour also resets alpha, so the fade of the previous row does not carry
            // over.
            paint.color = if (i == nearest) selectedItemTextColor else Color.GRAY
            if (isAtmospheric) paint.alpha = (255 * (1 - 0.8f * distance)).toInt()
            if (isCurved) paint.textSize = textSize * (1 - 0.3f * distance)
            // Subtracting half of descent plus ascent centres the glyphs on y instead of sitting
            // them on it as a baseline.
            canvas.drawText(data[i]?.toString() ?: "", centerX, y - (paint.descent() + paint.ascent()) / 2, paint)
            // Restored so that itemHeight and the next row start from the base size again.
            paint.textSize = textSize
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (data.isEmpty()) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Keeps a scrolling parent from taking over the vertical drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging up, with y falling, raises the offset and brings later items to the
                // centre; the offset stays between the first and last item.
                scrollOffset = (scrollOffset + lastY - event.y).coerceIn(0f, maxOffset())
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Snaps to the nearest row: with 40 px rows, an offset of 65 rounds 1.625 to 2 and
                // becomes 80.
                currentItemPosition = nearestIndex(scrollOffset)
                scrollOffset = currentItemPosition * itemHeight.toFloat()
                invalidate()
            }
        }
        return true
    }

    /**
     * The clamp keeps the result at 0 for an empty list.
     */
    private fun nearestIndex(offset: Float): Int =
        (offset / itemHeight).roundToInt().coerceIn(0, max(0, data.size - 1))

    private fun maxOffset(): Float = max(0, data.size - 1) * itemHeight.toFloat()
}
