package cn.gov.cyvito.sz.activity

import android.view.View

internal class WarningDetailClickListener constructor(private val activity: WarningMessageDetailActivity) : View.OnClickListener {
    /**
     * Closes through handleBackPress, the same as WarningDetailBackClickListener.
     */
    override fun onClick(view: View?) {
        activity.handleBackPress()
    }
}
