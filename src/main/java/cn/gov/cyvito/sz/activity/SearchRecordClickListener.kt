/*
 * Passes a tap on a history row to the adapter's listener as a selection of its record; does
 * nothing when no listener is set.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.model.SearchRecord

class SearchRecordClickListener(private val adapter: SearchHistoryAdapter,private val record:SearchRecord):View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.listener?.onSelectItem(record)
    }
}
