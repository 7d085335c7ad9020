/*
 * Opens CommandActivity for the dialog's role, then tells the dialog's listener, if one is set,
 * that a command was started.
 */
package cn.gov.cyvito.sz.dialog

import android.content.Context
import android.view.View
import cn.gov.cyvito.sz.activity.CommandActivity

/**
 * 发指令按钮点击监听：打开发给该角色的发指令页
 */
class CommandClickListener(private val dialog: RoleInfoDialog, private val context: Context) : View.OnClickListener {

    override fun onClick(v: View?) {
        CommandActivity.start(context, 2, dialog.roleInfo)
        dialog.listener?.sendCommand()
    }
}
