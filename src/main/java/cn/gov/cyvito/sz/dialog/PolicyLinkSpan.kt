/*
 * On each tap, opens the URL from AppConfig.getPolicyUrl in a new WebDialog over the privacy
 * dialog's activity.
 */
package cn.gov.cyvito.sz.dialog

import android.view.View
import cn.gov.cyvito.sz.AppConfig

/**
 * Describe: 隐私政策点击打开链接span
 */
class PolicyLinkSpan(private val dialog: PrivacyDialog) : PrivacyDialog.ColoredLinkSpan() {

    override fun onClick(widget: View) {
        WebDialog(dialog.activity, AppConfig.getPolicyUrl()).show()
    }

}
