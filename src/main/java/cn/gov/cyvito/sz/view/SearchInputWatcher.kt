/*
 * Only afterTextChanged acts. When the text becomes empty, by deleting or by setText (including
 * search with a null keyword), onInputCleared runs; with no callback set, nothing happens.
 */
package cn.gov.cyvito.sz.view

import android.text.Editable
import android.text.TextWatcher

/**
 * Reports an emptied input to the search view's callback.
 */
class SearchInputWatcher(private val searchView: SearchView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        if (s.isNullOrEmpty()) searchView.callback?.onInputCleared()
    }
}
