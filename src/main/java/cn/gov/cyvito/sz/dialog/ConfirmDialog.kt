/*
 * Two-button confirmation dialog that reports the choice to a ConfirmCallback exactly once per
 * closing. A button first dismisses the dialog and then calls the callback. A back press or an
 * outside touch, when allowed, goes through onCancel instead.
 */
package cn.gov.cyvito.sz.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import cn.gov.cyvito.sz.R
import com.pelbevik.common.callback.ConfirmCallback

/**
 * 确认对话框：左侧按钮为取消（callback.cancel），右侧按钮为确定（callback.ok）
 *
 * @param cancelable 是否允许返回键或点击外部关闭（关闭视为取消）
 */
class ConfirmDialog(
    context: Context,
    msg: String?,
    left: String?,
    right: String?,
    cancelable: Boolean,
    private val callback: ConfirmCallback
) : BaseDialog(context), View.OnClickListener, DialogInterface.OnCancelListener {

    init {
        setContentView(R.layout.dialog_confirm)
        findViewById<TextView>(R.id.tvConfirmMessage).text = msg
        findViewById<TextView>(R.id.tvConfirmLeft).text = left
        findViewById<TextView>(R.id.tvConfirmRight).text = right
        findViewById<TextView>(R.id.tvConfirmLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.tvConfirmRight).setOnClickListener(this)
        // With cancelable false, both back presses and outside touches are ignored, so only the
        // buttons can close it.
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        setOnCancelListener(this)
    }

    /**
     * The dialog closes before the callback runs, so a callback may open another dialog.
     */
    override fun onClick(v: View) {
        dismiss()
        // Any clicked view other than the right button counts as cancel.
        if (v.id == R.id.tvConfirmRight) {
            callback.ok()
        } else {
            callback.cancel()
        }
    }

    /**
     * dismiss() does not trigger this listener, so a button close never reports cancel a second
     * time.
     */
    override fun onCancel(dialog: DialogInterface?) {
        callback.cancel()
    }
}
