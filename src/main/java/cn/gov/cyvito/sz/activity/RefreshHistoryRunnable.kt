/*
 * Hides the results list and the empty hint, shows the history list, then calls setHistoryData to
 * reload it.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import kotlinx.android.synthetic.main.activity_search.*

/**
 * Goes back from the results to the search history, reloaded from the database.
 */
class RefreshHistoryRunnable(private val activity: SearchActivity) : Runnable {
    override fun run() {
        activity.lvSearchResult.visibility = View.GONE
        activity.tvEmpty.visibility = View.GONE
        activity.lvSearchHistory.visibility = View.VISIBLE
        activity.setHistoryData()
    }
}
