package cn.gov.cyvito.sz.view.recycleview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 列表分割线
 *
 * @param orientation LinearLayoutManager.VERTICAL（1）在条目之间画横线，HORIZONTAL（0）画竖线
 * @param dividerSize 分割线粗细（像素）
 * @param dividerColor 分割线颜色值
 */
class DividerItemDecoration(context: Context, private val orientation: Int, private val dividerSize: Int, dividerColor: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        paint.color = dividerColor
        paint.style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize)
        } else {
            outRect.set(0, 0, dividerSize, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalLines(c, parent)
        } else {
            drawVerticalLines(c, parent)
        }
    }

    /**
     * A line below each row, across the list's padded width.
     */
    private fun drawHorizontalLines(c: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + dividerSize).toFloat(), paint)
        }
    }

    /**
     * A line right of each column, across the list's padded height.
     */
    private fun drawVerticalLines(c: Canvas, parent: RecyclerView) {
        val top = parent.paddingTop
        val bottom = parent.height - parent.paddingBottom
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val left = child.right + params.rightMargin + Math.round(child.translationX)
            c.drawRect(left.toFloat(), top.toFloat(), (left + dividerSize).toFloat(), bottom.toFloat(), paint)
        }
    }
}
