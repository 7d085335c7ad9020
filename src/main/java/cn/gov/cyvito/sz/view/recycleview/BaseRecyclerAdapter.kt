/*
 * Keeps rows in the ArrayList handed to the constructor, which getItemCount, getItem and setItems
 * read or change directly. Each bind installs a click forwarder on the row and then calls the
 * subclass's bindItem. A click reaches the listener with the holder's current adapter position.
 */
package cn.gov.cyvito.sz.view.recycleview

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * RecyclerView 适配器基类。子类在 onCreateViewHolder 中创建条目，在 bindItem 中绑定数据。
 */
abstract class BaseRecyclerAdapter<T, VH : BaseViewHolder>(context: Context?, val items: ArrayList<T>) :
    RecyclerView.Adapter<VH>() {

    /**
     * A null context throws IllegalArgumentException when the adapter is built.
     */
    val mContext: Context = requireNotNull(context) { "BaseRecyclerAdapter needs a context" }

    private var itemListener: OnItemClickListener? = null

    /**
     * 绑定条目数据
     */
    abstract fun bindItem(holder: VH?, info: T?, position: Int)

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The listener is read at click time, so one set after binding still gets the clicks.
        holder.itemView.setOnClickListener(ItemClickForwarder(holder))
        bindItem(holder, items[position], position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Throws for a position outside 0 until getItemCount().
     */
    fun getItem(position: Int): T {
        return items[position]
    }

    /**
     * 替换全部数据，null 清空列表
     */
    fun setItems(list: List<T>?) {
        // Copied first, so passing this adapter's own list keeps its contents.
        val newItems = ArrayList(list.orEmpty())
        // Clears the very list the constructor received, so any other code holding that list sees
        // the new rows.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun setItemListener(listener: OnItemClickListener?) {
        itemListener = listener
    }

    /**
     * 加载条目布局，不添加到 parent
     */
    protected fun inflateItemView(layoutId: Int, parent: ViewGroup?): View {
        // The parent only supplies layout params; RecyclerView attaches the row itself.
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false)
    }

    private inner class ItemClickForwarder(private val holder: VH) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Skips clicks on a row that is being removed.
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                itemListener?.onItemClick(holder, position)
            }
        }
    }
}
