/*
 * Lists past search records, each row with its key text and a delete button. Row taps and deletes
 * are sent to the optional SearchHistoryListener through small click listeners. Inserting a record
 * first removes an equal one, so a repeated search moves to the new index instead of appearing
 * twice.
 */
package cn.gov.cyvito.sz.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.adapter.BaseListAdapter
import cn.gov.cyvito.sz.model.SearchRecord

class SearchHistoryAdapter @JvmOverloads constructor(context: Context, val listener: SearchHistoryListener? = null)
    : BaseListAdapter<SearchRecord>(context) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var holder: ViewHolder
        var view = convertView
        // Rows are inflated once and then reused with the ViewHolder kept in the view's tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_search_history, null, false)
            holder = ViewHolder(view)
            view!!.tag = holder
        }else {
            holder = view!!.tag as ViewHolder
        }
        val item = getItem(position)
        holder.tvItemName.text = item!!.searchKey
        // Listeners are rebound on every call because a reused row would otherwise still point at
        // the record it showed before.
        holder.tvItemName.setOnClickListener(SearchRecordClickListener(this,item))
        // The position is captured at bind time; the delete listener removes whatever sits at that
        // index when it is clicked.
        holder.deleteButton.setOnClickListener(SearchRecordDeleteListener(this,position,item))
        return view
    }

    /**
     * Removal relies on SearchRecord equality; if no equal record exists, the insert simply adds
     * it.
     */
    override fun insertItem(item: SearchRecord, index: Int) {
        items.remove(item)
        return super.insertItem(item, index)
    }

    class ViewHolder(view: View) {
        val tvItemName = view.findViewById<TextView>(R.id.tvHistoryName)//名称
        val deleteButton = view.findViewById<ImageButton>(R.id.ibDelete)//删除按钮
    }

    /**
     * Receives selections and deletions made in the history list; the adapter works without one.
     */
    interface SearchHistoryListener {
        fun onSelectItem(item: SearchRecord)
        fun onDeleteItem(item: SearchRecord)
    }
}
