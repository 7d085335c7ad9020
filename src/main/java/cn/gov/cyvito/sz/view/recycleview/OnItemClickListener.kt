package cn.gov.cyvito.sz.view.recycleview

import android.support.v7.widget.RecyclerView

/**
 * 列表条目点击监听
 */
abstract class OnItemClickListener {

    /**
     * @param position 被点击条目在适配器中的位置
     */
    abstract fun onItemClick(holder: RecyclerView.ViewHolder?, position: Int)
}
