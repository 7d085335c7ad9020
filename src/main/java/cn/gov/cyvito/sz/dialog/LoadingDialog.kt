/*
 * Spinner dialog with an optional line of text built from a message and a percentage. Both setters
 * store their value and rebuild the line, so they can be called in any order and chained.
 */
package cn.gov.cyvito.sz.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import cn.gov.cyvito.sz.R

/**
 * 加载中对话框：转圈和一行可选的提示文字（可带百分比）
 */
class LoadingDialog(context: Context) : BaseDialog(context) {

    private var message: String? = null
    private var percent: Int? = null

    init {
        setContentView(R.layout.dialog_loading)
        // A transparent window leaves only the layout's own background around the spinner.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Outside touches do not close it; the back key still does, since cancelable keeps the
        // Dialog default.
        setCanceledOnTouchOutside(false)
    }

    /**
     * The line under the spinner; null or empty hides it.
     */
    fun setMessage(message: String?): LoadingDialog {
        this.message = message
        updateText()
        return this
    }

    /**
     * Progress shown after the message, e.g. "上传中 40%".
     */
    fun setPercent(percent: Int): LoadingDialog {
        this.percent = percent
        updateText()
        return this
    }

    private fun updateText() {
        // Example: a null message with percent 5 gives "5%"; an empty message with no percent
        // gives an empty line, which is hidden.
        val text = listOfNotNull(message?.takeIf { it.isNotEmpty() }, percent?.let { "$it%" }).joinToString(" ")
        val view = findViewById<TextView>(R.id.tvLoadingMessage) ?: return
        view.text = text
        view.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        /**
         * Creates the dialog and shows it.
         */
        @JvmStatic
        fun show(context: Context): LoadingDialog {
            val dialog = LoadingDialog(context)
            dialog.show()
            return dialog
        }
    }
}
