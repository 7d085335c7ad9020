/*
 * Dials the mobile number of the dialog's role and notifies the listener; without a role the click
 * does nothing.
 */
package cn.gov.cyvito.sz.dialog

import android.view.View

/**
 * 打电话按钮点击监听：打开拨号盘并填入角色的电话
 */
class PhoneHandleClickListener(private val dialog: RoleInfoDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        val info = dialog.roleInfo ?: return
        dialog.dialPhone(info.mobilephone)
        dialog.listener?.talkPhone()
    }
}
