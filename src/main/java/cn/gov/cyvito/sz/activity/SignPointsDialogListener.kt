/*
 * Confirm callback for the sign points save prompt: ok saves and finishes, cancel finishes without
 * saving.
 */
package cn.gov.cyvito.sz.activity

import com.pelbevik.common.callback.ConfirmCallback

/**
 * 打卡点对话框回调
 */
class SignPointsDialogListener(private val activity: CreateOrEditSignPointsActivity) : ConfirmCallback {

    override fun ok() {
        activity.saveAndFinish()
    }

    override fun cancel() {
        activity.finish()
    }
}
