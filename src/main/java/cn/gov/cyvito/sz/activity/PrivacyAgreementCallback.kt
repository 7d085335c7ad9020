/*
 * Privacy dialog listener for the welcome screen: agreeing records consent and moves on to the
 * storage permission tip, while refusing only shows a centred toast.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.application.PoliceApplication
import cn.gov.cyvito.sz.dialog.PrivacyDialog
import cn.gov.cyvito.sz.utils.SpUtils

/**
 * 隐私协议回调
 */
class PrivacyAgreementCallback(private val activity: WelcomeActivity) : PrivacyDialog.OnPrivacyClickListener {

    //同意
    override fun onAgree() {
        activity.privacyDialog?.dismiss()
        SpUtils.saveBoolean("APP_PRIVACY_AGREE", true)
        (activity.application as PoliceApplication).initSdk()
        activity.showStoragePermissionTip()
    }

    //拒绝
    override fun onRefuse() {
        activity.showToastCenter(
                """您需要同意《平安深圳用户服
务协议》和《隐私政策》，才
能使用我们的服务。"""
        )
    }
}
