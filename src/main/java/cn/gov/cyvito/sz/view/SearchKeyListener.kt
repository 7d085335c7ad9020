/*
 * Counts the IME search action or an enter key-down as the search key, and searches only when the
 * button is not the only way to search.
 */
package cn.gov.cyvito.sz.view

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * The keyboard's search key (or enter) searches for the input, unless only the button may search;
 * it is consumed only when it searched.
 */
class SearchKeyListener(private val searchView: SearchView) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // A hardware enter sends both a down and an up event; only the down counts, so one press
        // searches once.
        val searchKey = actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
        if (searchKey && !searchView.onlyByButton) searchView.search(searchView.input.text.toString())
        // Returning false when nothing was searched leaves the event to the editor's default
        // handling.
        return searchKey && !searchView.onlyByButton
    }
}
