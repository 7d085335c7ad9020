/*
 * Handles the search box. onSearch stores the keyword, saves it to history and runs the search, in
 * that order. onInputCleared drops the keyword and goes back to the history view.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.view.SearchView
import com.pelbevik.common.util.ToastUtil

/**
 * Runs a search from the search box: a blank input is refused, any other is kept in the history
 * and searched. Emptying the box goes back to the history.
 */
class SearchViewCallback(private val activity: SearchActivity) : SearchView.SearchCallback {
    override fun onSearch(keyword: String) {
        // Spaces are trimmed first, so " ab " is saved and searched as "ab", and input of only
        // spaces counts as empty.
        val key = keyword.trim()
        if (key.isEmpty()) {
            ToastUtil.show("请输入搜索内容", false)
            return
        }
        activity.searchKeyword = key
        activity.saveSearchRecord(key)
        activity.performSearch(key)
    }

    override fun onInputCleared() {
        activity.searchKeyword = null
        activity.refreshHistoryRunnable.run()
    }
}
