package cn.gov.cyvito.sz.activity

import android.view.View

internal class WarningDetailBackClickListener constructor(private val activity: WarningMessageDetailActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Closes through handleBackPress, the same as WarningDetailClickListener.
        activity.handleBackPress()
    }
}
