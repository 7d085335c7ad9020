/*
 * Gives holders a child lookup that searches only their own row view.
 */
package cn.gov.cyvito.sz.view.recycleview

import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 列表条目 ViewHolder 基类
 */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * 在条目视图中查找子视图
     */
    fun findViewById(id: Int): View {
        return itemView.findViewById(id)
    }
}
