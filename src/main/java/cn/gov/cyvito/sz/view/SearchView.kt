package cn.gov.cyvito.sz.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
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

    private val input: EditText
    private var callback: SearchCallback? = null
    private var onlyByButton = true

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(24, 16, 24, 16)
        LayoutInflater.from(context).inflate(R.layout.view_search, this, true)
        input = findViewById(R.id.etSearchInput)
        findViewById<TextView>(R.id.tvSearchButton).setOnClickListener { search(input.text.toString()) }
        input.setOnEditorActionListener { _, actionId, event ->
            val searchKey = actionId == EditorInfo.IME_ACTION_SEARCH ||
                    (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)
            if (searchKey && !onlyByButton) search(input.text.toString())
            searchKey && !onlyByButton
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) callback?.onInputCleared()
            }
        })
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
        if (input.text.toString() != keyword) {
            input.setText(keyword)
            input.setSelection(input.text.length)
        }
        callback?.onSearch(keyword.orEmpty())
    }
}
