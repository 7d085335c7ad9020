/*
 * Builds the box from a layout and connects three helpers that each hold this view: the button and
 * key listeners call search, and the watcher reports an emptied input. search writes the keyword
 * into the input, then calls onSearch with it. The fields are internal so these helpers can read
 * the input, the callback and onlyByButton.
 */
package cn.gov.cyvito.sz.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.gov.cyvito.sz.R

/**
 * A search box: an input and a search button. The button (and, unless [setOnlySearchByButtonClick]
 * is true, the keyboard's search key) hands the input to the callback; emptying the input is
 * reported too.
 */
class SearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface SearchCallback {
        /** The search was asked for with this input (possibly blank). */
        fun onSearch(keyword: String)

        /** The input has been emptied. */
        fun onInputCleared()
    }

    internal val input: EditText
    internal var callback: SearchCallback? = null
    /**
     * Starts as true, so the keyboard key searches only after setOnlySearchByButtonClick(false).
     */
    internal var onlyByButton = true

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // This padding is in raw pixels, not in dp.
        setPadding(24, 16, 24, 16)
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true)
        input = findViewById(R.id.etSearchInput)
        findViewById<TextView>(R.id.tvSearchButton).setOnClickListener(SearchButtonClickListener(this))
        input.setOnEditorActionListener(SearchKeyListener(this))
        input.addTextChangedListener(SearchInputWatcher(this))
    }

    fun setSearchCallback(callback: SearchCallback?) {
        this.callback = callback
    }

    fun setInputHintText(hint: String?) {
        input.hint = hint
    }

    /** true: only the button searches; false: the keyboard's search key does as well. */
    fun setOnlySearchByButtonClick(only: Boolean) {
        onlyByButton = only
    }

    /** Puts [keyword] in the input and searches for it. */
    fun search(keyword: String?) {
        // The text is set only when it differs, which keeps the cursor and avoids an extra change
        // event. A null keyword empties the input, so the watcher reports onInputCleared before
        // onSearch("") runs.
        if (input.text.toString() != keyword) {
            input.setText(keyword)
            // Puts the cursor at the end of the new text.
            input.setSelection(input.text.length)
        }
        // null becomes the empty string, so onSearch always gets a non-null keyword.
        callback?.onSearch(keyword.orEmpty())
    }
}
