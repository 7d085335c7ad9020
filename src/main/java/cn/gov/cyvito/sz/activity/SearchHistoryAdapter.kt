package cn.gov.cyvito.sz.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.adapter.BaseListAdapter
import cn.gov.cyvito.sz.model.SearchRecord

/**
 * Lists recent search keys. Taps go to the optional listener, and nothing is reported when it is
 * null.
 */
class SearchHistoryAdapter @JvmOverloads constructor(context: Context, val listener: SearchHistoryListener? = null)
    : BaseListAdapter<SearchRecord>(context) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var viewHoler: ViewHoler
        var convertViews = convertView
        // Rows are reused: the holder is kept in the view tag, so a recycled view skips the
        // lookups.
        if (convertViews == null) {
            convertViews = mInflater.inflate(R.layout.item_search_history, null, false)
            viewHoler = ViewHoler(convertViews)
            convertViews!!.tag = viewHoler
        }else {
            viewHoler = convertViews!!.tag as ViewHoler
        }
        val item = getItem(position)
        viewHoler.tvItemName.text = item!!.searchKey
        // Listeners are set again on each bind, so a recycled row never keeps the old record or
        // position.
        viewHoler.tvItemName.setOnClickListener(SearchRecordClickListener(this,item))
        viewHoler.deleteButton.setOnClickListener(SearchRecordDeleteListener(this,position,item))
        return convertViews
    }

    override fun insertItem(item: SearchRecord, index: Int) {
        // An equal record is removed first, so inserting an existing key moves it instead of
        // duplicating it.
        items.remove(item)
        return super.insertItem(item, index)
    }

    class ViewHoler(view: View) {
        val tvItemName = view.findViewById<TextView>(R.id.tvHistoryName)//名称
        val deleteButton = view.findViewById<ImageButton>(R.id.ibDelete)//删除按钮
    }

    interface SearchHistoryListener {
        fun onSelectItem(item: SearchRecord)
        fun onDeleteItem(item: SearchRecord)
    }
}
