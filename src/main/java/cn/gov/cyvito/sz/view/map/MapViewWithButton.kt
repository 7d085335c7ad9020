/*
 * Lays buttons over the map in up to nine vertical LinearLayout columns, added to this view with
 * FrameLayout params. column() creates each column the first time its bid is used and places it by
 * that bid. The public add methods build a TextView through button(), give it a background and
 * size, and pass it to addToColumn(), which always inserts at index 0. Bottom views go into one
 * separate vertical container that is also created on first use. initButtons() needs no earlier
 * call, because every column is created when first needed.
 */
package cn.gov.cyvito.sz.view.map

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelbevik.common.map.view.BaseMapView

/**
 * A map view with columns of buttons over it. A column is picked by its position id (bid): 0 top-left,
 * 1 top, 2 top-right, 3 left, 4 centre, 5 right, 6 bottom-left, 7 bottom, 8 bottom-right. Each button
 * added to a column goes above the ones added before.
 */
class MapViewWithButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseMapView(context, attrs) {

    /**
     * Columns keyed by bid, filled lazily by column(); a bid with no entry has no view yet.
     */
    private val columns = SparseArray<LinearLayout>()
    /**
     * Null until the first addBottomView call creates the container, which every later call
     * reuses.
     */
    private var bottomViews: LinearLayout? = null
    /**
     * Pixels per dp, used to turn the dp sizes below into pixels: on a density of 2, 40 dp becomes
     * 80 px.
     */
    private val density = resources.displayMetrics.density

    /** Adds the standard buttons in column 0: zoom in, zoom out and my location. */
    fun initButtons() {
        // Each call inserts at the top of column 0, so the column reads +, −, 定位 from top to
        // bottom.
        addStandardButton("定位", MapButtonClickListener(this, 0))
        addStandardButton("−", MapButtonClickListener(this, -1))
        addStandardButton("+", MapButtonClickListener(this, 1))
    }

    /** Margins of a column: from the top, from the bottom, and from the side it stands at. */
    fun setMarginByBid(bid: Int, top: Int, bottom: Int, side: Int) {
        // Fetching the column creates it if needed; these margins replace the 10 dp default set in
        // column(), with side applied to both left and right.
        val params = column(bid).layoutParams as FrameLayout.LayoutParams
        params.topMargin = top
        params.bottomMargin = bottom
        params.leftMargin = side
        params.rightMargin = side
        // Assigning the params back makes the column lay itself out again with the new margins.
        column(bid).layoutParams = params
    }

    /** A button with [iconRes] above [text] on [backgroundRes]; the margins are in pixels. */
    fun addButton(bid: Int, iconRes: Int, backgroundRes: Int, listener: View.OnClickListener?, text: String,
                  left: Int, top: Int, right: Int, bottom: Int): TextView {
        val button = button(iconRes, text, listener)
        button.setBackgroundResource(backgroundRes)
        // The width follows the column and the height follows the icon plus text.
        addToColumn(bid, button, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                left, top, right, bottom)
        return button
    }

    /** As [addButton], with [padding] pixels inside the button on every side. */
    fun addPaddedButton(bid: Int, iconRes: Int, backgroundRes: Int, listener: View.OnClickListener?, text: String,
                        padding: Int, left: Int, top: Int, right: Int, bottom: Int): TextView {
        val button = addButton(bid, iconRes, backgroundRes, listener, text, left, top, right, bottom)
        // Set after the button is added, this replaces the TextView's padding and insets both icon
        // and text.
        button.setPadding(padding, padding, padding, padding)
        return button
    }

    /** A button of a fixed size drawn by [iconRes], with [text] at its foot. */
    fun addSizedButton(bid: Int, iconRes: Int, listener: View.OnClickListener?, text: String, width: Int, height: Int,
                       left: Int, top: Int, right: Int, bottom: Int): TextView {
        val button = button(0, text, listener)
        // No compound icon here: iconRes is the background, stretched to width by height, with the
        // text at its bottom centre.
        button.setBackgroundResource(iconRes)
        button.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        addToColumn(bid, button, width, height, left, top, right, bottom)
        return button
    }

    /**
     * A one-pixel line drawn by [backgroundRes] across the column. An ImageView measures as narrow as its
     * content (a plain View takes all the width offered), so the column stays as wide as its buttons.
     */
    fun addDividerLine(bid: Int, backgroundRes: Int, left: Int, top: Int, right: Int, bottom: Int) {
        val line = ImageView(context)
        line.setBackgroundResource(backgroundRes)
        // The height of 1 is in pixels, not dp, so the line stays one pixel thick at any density.
        addToColumn(bid, line, LinearLayout.LayoutParams.MATCH_PARENT, 1, left, top, right, bottom)
    }

    /** Puts a view along the bottom of the map, under any added before. */
    fun addBottomView(view: View) {
        // Builds the container only once, full width and anchored to the bottom of this view, and
        // stores it so later calls reuse it.
        val container = bottomViews ?: LinearLayout(context).also {
            it.orientation = LinearLayout.VERTICAL
            addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
            bottomViews = it
        }
        container.addView(view, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    private fun addStandardButton(text: String, listener: View.OnClickListener) {
        val button = button(0, text, listener)
        // Two-character labels get 12 sp and the single-glyph + and − get 20 sp.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (text.length > 1) 12f else 20f)
        button.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 4 * density
        }
        // Square 40 dp buttons with a 4 dp gap below each; on a density of 3 that is 120 px square
        // with a 12 px gap.
        val size = (40 * density).toInt()
        addToColumn(0, button, size, size, 0, 0, 0, (4 * density).toInt())
    }

    private fun button(iconRes: Int, text: String, listener: View.OnClickListener?): TextView {
        val button = TextView(context)
        button.text = text
        button.gravity = Gravity.CENTER
        button.setTextColor(Color.parseColor("#474747"))
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        // Keeps a short label from making the button narrower than 40 dp.
        button.minWidth = (40 * density).toInt()
        // An iconRes of 0 means no icon; any other value puts the icon above the text at its own
        // size.
        if (iconRes != 0) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0)
        }
        button.setOnClickListener(listener)
        return button
    }

    private fun addToColumn(bid: Int, view: View, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int) {
        val params = LinearLayout.LayoutParams(width, height)
        params.setMargins(left, top, right, bottom)
        // Index 0 makes the new view the first child of the vertical column, so it is drawn on
        // top.
        column(bid).addView(view, 0, params)
    }

    private fun column(bid: Int): LinearLayout {
        // An existing column is returned as is, so each bid maps to exactly one column and keeps
        // the gravity it got on creation.
        columns[bid]?.let { return it }
        // The row of the 3×3 grid: bids 0–2 are top, 3–5 middle, and anything from 6 up is bottom;
        // bid 5 gives 5 / 3 = 1, so it is centred vertically.
        val vertical = when (bid / 3) {
            0 -> Gravity.TOP
            1 -> Gravity.CENTER_VERTICAL
            else -> Gravity.BOTTOM
        }
        // The column of the grid: bid 5 gives 5 % 3 = 2, so it keeps to the right edge.
        val horizontal = when (bid % 3) {
            0 -> Gravity.LEFT
            1 -> Gravity.CENTER_HORIZONTAL
            else -> Gravity.RIGHT
        }
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        // The default 10 dp margin on every side, which setMarginByBid can overwrite later.
        val margin = (10 * density).toInt()
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, vertical or horizontal)
        params.setMargins(margin, margin, margin, margin)
        // Added as a direct child of this map view, so it is drawn over the map at the combined
        // gravity.
        addView(column, params)
        columns.put(bid, column)
        return column
    }
}
