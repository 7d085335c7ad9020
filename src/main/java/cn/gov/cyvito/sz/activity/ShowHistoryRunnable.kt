/*
 * Replaces the history list with the records in reverse order, copied into a new ArrayList; null
 * records give an empty history.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.SearchRecord

/**
 * Shows the stored search history, the latest search first (on the UI thread).
 */
class ShowHistoryRunnable(private val activity: SearchActivity, private val records: List<SearchRecord>?) : Runnable {
    override fun run() {
        activity.historyAdapter.replaceItems(ArrayList(records.orEmpty().asReversed()))
    }
}
