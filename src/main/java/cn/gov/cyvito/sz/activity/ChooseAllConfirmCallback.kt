/*
 * Answers the dialog opened on unchecking: cancel re-checks cbOnlyOnlines to undo the uncheck, and
 * OK keeps it unchecked and refreshes the activity's receivers.
 */
package cn.gov.cyvito.sz.activity

import android.widget.CheckBox
import cn.gov.cyvito.sz.R
import com.pelbevik.common.callback.ConfirmCallback

class ChooseAllConfirmCallback(private val owner: ChooseAllCheckListener): ConfirmCallback {
    override fun cancel() {
        val view = owner.activity.findViewById<CheckBox>(R.id.cbOnlyOnlines)
        view.isChecked = true
    }

    override fun ok() {
        owner.activity.refreshReceivers()
    }
}
