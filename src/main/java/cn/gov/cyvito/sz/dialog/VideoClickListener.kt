/*
 * Asks the dialog to request its role's data for video, then tells the listener, if one is set, to
 * open the streamer.
 */
package cn.gov.cyvito.sz.dialog

import android.content.Context
import android.view.View

/**
 * 视频按钮点击监听：红名单检查 → 取流地址 → 开始推流，最后打开直播页
 */
class VideoClickListener(private val dialog: RoleInfoDialog, private val context: Context) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.requestRoleData(context)
        dialog.listener?.openStreamer()
    }
}
