/*
 * Deletes a history row by its bound position, then tells the adapter's listener, if one is set,
 * which record was removed, so the list is already updated when the listener runs.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.model.SearchRecord

class SearchRecordDeleteListener(private val adapter: SearchHistoryAdapter,private val position:Int,private val  record:SearchRecord):View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.removeItemAt(position)
        adapter.listener?.onDeleteItem(record)
    }
}
