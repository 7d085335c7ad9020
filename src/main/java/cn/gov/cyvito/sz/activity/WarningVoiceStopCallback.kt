/*
 * On confirmation, stops the warning voice and then closes the warning detail screen.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.utils.WarningVoiceUtil

import com.lxj.xpopup.interfaces.OnConfirmListener

internal class WarningVoiceStopCallback constructor(private val activity: WarningMessageDetailActivity) : OnConfirmListener {
    override fun onConfirm() {
        WarningVoiceUtil.getInstance().stopVoice()
        activity.finish()
    }
}
