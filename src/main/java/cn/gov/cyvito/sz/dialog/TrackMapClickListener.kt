/*
 * Handles the track button by opening the track map screen for whichever role the dialog currently
 * holds.
 */
package cn.gov.cyvito.sz.dialog

import android.content.Context
import android.view.View
import cn.gov.cyvito.sz.activity.TrackMapActivity

/**
 * 查看轨迹对话框点击事件监听
 */
class TrackMapClickListener(private val dialog:RoleInfoDialog,private val context:Context):View.OnClickListener {
    override fun onClick(v: View?) {
        TrackMapActivity.start(context,dialog.roleInfo)
    }
}
