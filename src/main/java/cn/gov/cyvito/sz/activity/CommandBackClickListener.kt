/*
 * Sends the title bar's back tap through the same path as the system back key.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

/**
 * Title back button of the command screen: goes through onBackPressed, which asks before edits are lost.
 */
class CommandBackClickListener(private val activity: CommandActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}
