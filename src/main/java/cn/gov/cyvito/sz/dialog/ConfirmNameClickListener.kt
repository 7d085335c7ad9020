/*
 * Checks the name typed into the rename dialog when the confirm button is tapped. An empty trimmed
 * name shows a toast. A name that no other sign point uses, or the current point's own name, goes
 * to the dialog's result listener and closes the dialog.
 */
package cn.gov.cyvito.sz.dialog

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import cn.gov.cyvito.sz.R
import com.pelbevik.common.util.ToastUtil

/**
 * 签到点名称确认点击监听，名称不能为空且不能与其他签到点重名
 */
class ConfirmNameClickListener(private val dialog: SignPointNameDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        val etContent = dialog.findViewById<EditText>(R.id.etContent)
        val name = etContent.text.trim().toString()
        when {
            TextUtils.isEmpty(name) -> ToastUtil.show("名称不能为空", true)
            // If signPoints is null, the safe call gives null and isNullOrEmpty is true, so any
            // non-empty name is accepted. The match uses equals, so it is case-sensitive.
            dialog.signPoints?.filter { it.name.equals(name) }.isNullOrEmpty() -> dialog.run {
                resultListener?.onResult(name)
                dismiss()
            }
            // This branch runs only when some listed point already has the name, so keeping the
            // name unchanged still passes.
            name == dialog.signPoint?.name -> dialog.run {
                resultListener?.onResult(name)
                dismiss()
            }
            else -> ToastUtil.show("已经存在相同名称的签到点了，请重新命名", false)
        }
    }
}
