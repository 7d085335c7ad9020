/*
 * Works like the policy span but opens AppConfig.getPrivacyUrl, and it is applied to the second
 * bracketed title.
 */
package cn.gov.cyvito.sz.dialog

import android.view.View
import cn.gov.cyvito.sz.AppConfig

/**
 * Describe: 隐私条款点击打开链接span
 */
class PrivacyLinkSpan(private val dialog: PrivacyDialog) : PrivacyDialog.ColoredLinkSpan() {

    override fun onClick(widget: View) {
        WebDialog(dialog.activity, AppConfig.getPrivacyUrl()).show()
    }

}
