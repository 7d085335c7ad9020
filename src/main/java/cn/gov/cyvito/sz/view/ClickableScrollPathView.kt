/*
 * Keeps the path as TextViews in one horizontal LinearLayout inside the scroll view; child order
 * is path order, and the last child is the current node. addPathNode appends a node and scrolls to
 * the right end, while onItemSelected removes every node after the given one. After each of these
 * changes markCurrent repaints, so only the last node has the highlight colour. A tap on a node
 * goes through an OrganizationClickListener built with this view, the node and its department.
 */
package cn.gov.cyvito.sz.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import cn.gov.cyvito.sz.model.OrganizationInfo

/**
 * A scrollable breadcrumb of departments, one tappable node each, the last one current. A tap
 * reports the node to [listener]; outside select mode the view also makes that node current itself
 * (dropping the nodes after it), in select mode ([setManualRefresh]) the owner does so.
 */
class ClickableScrollPathView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    interface OnItemClickListener {
        fun onItemClick(view: View, info: OrganizationInfo)
    }

    /**
     * Holds only node TextViews; markCurrent casts every child to TextView.
     */
    private val container = LinearLayout(context)
    private var mListener: OnItemClickListener? = null

    /** True when the owner trims the path itself after a tap. */
    var isSelectMode = false

    /**
     * Read-only access to the listener set with setListener.
     */
    val listener: OnItemClickListener?
        get() = mListener

    init {
        container.orientation = LinearLayout.HORIZONTAL
        container.gravity = Gravity.CENTER_VERTICAL
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setListener(listener: OnItemClickListener?) {
        mListener = listener
    }

    /** true: the owner calls [onItemSelected] after a tap; false: the view does. */
    fun setManualRefresh(manual: Boolean) {
        isSelectMode = manual
    }

    /** Appends a department as the new current node. */
    fun addPathNode(info: OrganizationInfo) {
        val node = TextView(context)
        // Every node after the first carries the " > " separator in its own text, so removing
        // nodes from the end never leaves a separator behind.
        node.text = if (container.childCount == 0) info.name else " > ${info.name}"
        node.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // Each node takes the bar's whole height, its text centred; sideways it is padded in dp.
        val padding = (8 * resources.displayMetrics.density).toInt()
        node.setPadding(padding, 0, padding, 0)
        node.gravity = Gravity.CENTER_VERTICAL
        node.setOnClickListener(OrganizationClickListener(this, node, info))
        container.addView(node, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        markCurrent()
        // Posted, so the scroll happens after layout has measured the new node; called at once,
        // the scroll range would not include the node yet.
        post { fullScroll(View.FOCUS_RIGHT) }
    }

    /** Makes the tapped node current: the nodes after it are removed. */
    fun onItemSelected(itemView: View) {
        val index = container.indexOfChild(itemView)
        // A view that is not one of this bar's nodes is ignored.
        if (index < 0) return
        // Removes nodes from the end back to the tapped one: with 5 nodes and index 1, nodes 4, 3
        // and 2 go and 2 nodes remain.
        while (container.childCount > index + 1) {
            container.removeViewAt(container.childCount - 1)
        }
        markCurrent()
    }

    /** Removes every node. */
    fun clearPath() {
        // markCurrent is not needed, since there are no nodes left to colour.
        container.removeAllViews()
    }

    private fun markCurrent() {
        val last = container.childCount - 1
        // With no children last is -1 and 0..-1 is empty, so the loop does not run.
        for (i in 0..last) {
            (container.getChildAt(i) as TextView).setTextColor(if (i == last) Color.parseColor("#3385FF") else Color.parseColor("#474747"))
        }
    }
}
