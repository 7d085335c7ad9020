/*
 * Reuses the confirm layout to ask whether to hide or show the map's devices; hide chooses which
 * message is shown.
 */
package cn.gov.cyvito.sz.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.gov.cyvito.sz.R

/**
 * 隐藏/显示设备确认框：确定后以所请求的状态回调 [ConfirmDialogListener.onConfirm]，取消则不回调
 *
 * @param hide true 请求隐藏设备，false 请求显示设备
 */
class DeviceHideConfirmDialog(
        context: Context,
        private val hide: Boolean,
        private val listener: ConfirmDialogListener
) : BaseDialog(context), View.OnClickListener {

    /**
     * Receives the requested state, always the same value as hide.
     */
    interface ConfirmDialogListener {
        fun onConfirm(isHidden: Boolean)
    }

    init {
        setContentView(R.layout.dialog_confirm)
        findViewById<TextView>(R.id.tvConfirmMessage).text = if (hide) "确定隐藏地图上的设备？" else "确定显示地图上的设备？"
        findViewById<TextView>(R.id.tvConfirmLeft).text = "取消"
        findViewById<TextView>(R.id.tvConfirmRight).text = "确定"
        findViewById<TextView>(R.id.tvConfirmLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.tvConfirmRight).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        dismiss()
        // Only the right button confirms. The left button and a back press close the dialog
        // without calling the listener.
        if (v.id == R.id.tvConfirmRight) {
            listener.onConfirm(hide)
        }
    }
}
