/*
 * Reserves dividerSize pixels below every row and fills that strip with a solid colour.
 * getItemOffsets makes the gap, and onDraw paints into it, under the rows, for each child
 * currently laid out.
 */
package cn.gov.cyvito.sz.view.recycleview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 列表分割线
 *
 * @param orientation LinearLayoutManager.VERTICAL（1，唯一用到的方向）：在条目之间画横线
 * @param dividerSize 分割线粗细（像素）
 * @param dividerColor 分割线颜色值
 */
class DividerItemDecoration(context: Context, orientation: Int, private val dividerSize: Int, dividerColor: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.color = dividerColor
        paint.style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every row, the last one included, gets the gap below it and none on the other sides.
        outRect.set(0, 0, 0, dividerSize)
    }

    /**
     * A line below each row, across the list's padded width.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The line starts under the row's bottom margin and follows translationY, so it moves
            // with rows that are animating; a row ending at 120 px with a 2 px divider gets a line
            // from 120 to 122.
            val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + dividerSize).toFloat(), paint)
        }
    }
}
