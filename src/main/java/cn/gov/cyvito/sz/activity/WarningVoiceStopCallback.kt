package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.utils.WarningVoiceUtil

import com.lxj.xpopup.b.c_2

internal class WarningVoiceStopCallback constructor(private val activity: WarningMessageDetailActivity) : c_2 {
    /**
     * Stops the warning voice before the detail screen finishes.
     */
    override fun a() {
        WarningVoiceUtil.getInstance().stopVoice()
        activity.finish()
    }
}
