/*
 * Holds an in-memory list of items behind an Android BaseAdapter, for ListView or GridView
 * subclasses that supply getView themselves. Each mutating method edits the shared items list and
 * then calls notifyDataSetChanged so the attached view redraws. getCount, getItem and getItemId
 * all read that same list.
 */
package cn.gov.cyvito.sz.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.BaseAdapter

/**
 * 所有列表或GridView的的基类
 */
abstract class BaseListAdapter<T>(context: Context) : BaseAdapter() {
    protected val mInflater: LayoutInflater
    protected val items: ArrayList<T>

    /**
     * 获取已经加载的数据
     */
    val dataList: ArrayList<T>
        get() = items

    init {
        mInflater = LayoutInflater.from(context)
        items = ArrayList<T>()
    }

    /**
     * Inflater
     */
    protected fun getInflater(): LayoutInflater {
        return mInflater
    }

    /**
     * 增加一项数据
     */
    open fun addItem(info: T) {
        items.add(info)
        notifyDataSetChanged()
    }

    /**
     * 在指定位置插入一项数据
     */
    open fun insertItem(info: T, position: Int) {
        // Position must be between 0 and the current size, or ArrayList throws
        // IndexOutOfBoundsException.
        items.add(position, info)
        notifyDataSetChanged()
    }

    /**
     * 替换全部数据
     */
    open fun replaceItems(infos: ArrayList<T>?) {
        items.clear()
        // Notifies before adding because addItems skips notifying on null or empty input, so
        // replacing with nothing still redraws an empty view.
        notifyDataSetChanged()
        addItems(infos)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): T {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids follow position, so an item's id shifts after inserts or removals before it.
        return position.toLong()
    }

    /**
     * 移除指定项
     */
    open fun removeItem(info: T) {
        // Removes only the first equal element; if none matches, the list is unchanged but the
        // view is still notified.
        this.items.remove(info)
        notifyDataSetChanged()
    }

    /**
     * 删除指定位置的项目
     */
    open fun removeItemAt(position: Int) {
        this.items.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * 增加一组数据
     */
    open fun addItems(infos: ArrayList<T>?) {
        if (infos != null && infos.isNotEmpty()) {
            this.items.addAll(infos)
            notifyDataSetChanged()
        }
    }

    /**
     * 删除指定的多个项
     */
    open fun removeItems(infos: ArrayList<T>) {
        this.items.removeAll(infos)
        notifyDataSetChanged()
    }

    /**
     * 移除全部数据
     */
    open fun clearItems() {
        this.items.clear()
        notifyDataSetChanged()
    }

}
