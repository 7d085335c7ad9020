/*
 * Reads the input at tap time and calls SearchView.search, which does not check onlyByButton, so
 * the button always searches.
 */
package cn.gov.cyvito.sz.view

import android.view.View

/**
 * 搜索 button: searches for the input.
 */
class SearchButtonClickListener(private val searchView: SearchView) : View.OnClickListener {
    override fun onClick(v: View?) {
        searchView.search(searchView.input.text.toString())
    }
}
