/*
 * Reruns a tapped record's key through the activity's search view, and leaves deleting a record to
 * SearchActivity.delSearchRecord.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.SearchRecord
import kotlinx.android.synthetic.main.activity_search.*

/**
 * A tapped history entry is searched again; a deleted one is removed from the database.
 */
class HistoryItemClickListener(private val activity: SearchActivity) : SearchHistoryAdapter.SearchHistoryListener {
    override fun onSelectItem(item: SearchRecord) {
        activity.searchView.search(item.searchKey)
    }

    override fun onDeleteItem(item: SearchRecord) {
        activity.delSearchRecord(item)
    }
}
