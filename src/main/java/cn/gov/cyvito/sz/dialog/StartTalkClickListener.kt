/*
 * Handles the start-talk button of the role dialog. When a role is loaded, it opens the talking
 * screen for it and calls the dialog listener's openCall. When no role is loaded, it does nothing.
 */
package cn.gov.cyvito.sz.dialog

import android.content.Context
import android.view.View
import cn.gov.cyvito.sz.activity.TalkingActivity

/**
 * 开始对讲按钮点击监听
 */
class StartTalkClickListener constructor(private val dialog: RoleInfoDialog, private val context: Context) : View.OnClickListener {

    override fun onClick(v: View?) {
        var info = dialog.roleInfo
        if (info != null) {
            TalkingActivity.start(context,info)
            dialog.listener?.openCall()
        }
    }
}
