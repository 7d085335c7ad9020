/*
 * Confirmation callback that finishes CommandActivity on OK and does nothing on cancel.
 */
package cn.gov.cyvito.sz.activity

import com.pelbevik.common.callback.ConfirmCallback

class FinishOnConfirmCallback(private val activity: CommandActivity): ConfirmCallback {
    override fun ok() {
        activity.finish()
    }

    override fun cancel() {

    }
}
