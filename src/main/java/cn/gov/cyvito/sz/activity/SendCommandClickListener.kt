/*
 * Checks the command form of CommandActivity and sends it as a GraphMsg. Receivers come either
 * from the selected organizations and individual receivers (sendType 1) or from the selected
 * role's user and device ids. Either text or at least one voice attachment is required. Files are
 * uploaded off the UI thread through the activity's uploadFiles, then HttpApi posts the message
 * with a SendResultCallback. An upload failure is shown on the UI thread, and fileIds is cleared.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.model.GraphMsg
import cn.gov.cyvito.sz.transfer.HttpApi
import com.livinglifetechway.k4kotlin.orZero
import com.pelbevik.common.util.ToastUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 描述  发送消息
 */
class SendCommandClickListener(val activity: CommandActivity): View.OnClickListener{
    override fun onClick(v: View?) {
        val orgIds = ArrayList<Int>()
        var userId = 0L
        var deviceId = 0L
        // With sendType 1 at least one organization or individual receiver is needed; with
        // neither, a toast is shown and nothing is sent.
        if (activity.sendType() == 1) {
            if (activity.selectedOrganizations.isNotEmpty()) {
                for (organizationInfo in activity.selectedOrganizations) {
                    orgIds.add(organizationInfo.id)
                }
            } else if (activity.selectedReceivers.isEmpty()) {
                ToastUtil.show("需选择至少一个收件组织或收件人！", true)
                return
            }
            // With only organizations, it sums per-organization persons (online persons only when
            // cbOnlyOnlines is checked; null counts as 0) and online devices. For example, two
            // organizations with 0 online persons and 0 online devices stop here while the box is
            // checked, but unchecking it counts all persons instead.
            if (activity.selectedOrganizations.isNotEmpty() && activity.selectedReceivers.isEmpty()) {
                val view = activity.findViewById<CheckBox>(R.id.cbOnlyOnlines)
                val isOnlines = view.isChecked
                var personsNum = 0
                var onlineDevices = 0
                for (organizationInfo in activity.selectedOrganizations) {
                    personsNum += if (isOnlines) {
                        organizationInfo.onlinePersonCount.orZero()
                    } else {
                        organizationInfo.personCount.orZero()
                    }
                    onlineDevices += organizationInfo.onlineDeviceCount.orZero()
                }
                if (personsNum == 0 && onlineDevices == 0) {
                    ToastUtil.show("当前组织无收件人", true)
                    return
                }
            }
        } else {
            // Other send types target one role: userId and deviceId stay 0 unless userAndDeviceId
            // returns exactly two ids, read as user and then device.
            val role = activity.selectedRole
            if (role != null) {
                val ids = role.userAndDeviceId()
                if (ids.size == 2) {
                    userId = ids[0]
                    deviceId = ids[1]
                }
            }
        }
        // A type 0 attachment is a voice clip; one is enough to send with blank text.
        var hasVoice = false
        for (attachment in activity.attachments) {
            if (attachment.type == 0) {
                hasVoice = true
                break
            }
        }
        val content =activity.findViewById<EditText>(R.id.etContent).text.toString()
        if (!content.isNullOrBlank() || hasVoice) {
            // More than 100 individual receivers only triggers a warning; sending still goes
            // ahead.
            if (activity.selectedReceivers.size > 100) {
                ToastUtil.show("当前收件人数较多，发送后请耐心等待", true)
            }
            activity.showLoading("正在发送...")
            activity.doAsync {
                // uploadFiles runs on the background thread, and failure UI is posted back through
                // uiThread.
                if (!activity.uploadFiles()) {
                    uiThread {
                        activity.dismissLoading()
                        // Clears ids from the failed upload so they do not travel with a later
                        // send.
                        activity.fileIds.clear()
                        ToastUtil.show("文件上传失败，请检查是否有加载异常的文件！", false)
                    }
                } else {
                    // Arguments in order: text (read again here), uploaded file ids, organization
                    // ids, user id, device id, a fixed 0, the activity's msgId, the individual
                    // receivers and the online-only flag.
                    val graphMsg = GraphMsg(
                        activity.findViewById<EditText>(R.id.etContent).text.toString(),
                        activity.fileIds,
                        orgIds,
                        userId,
                        deviceId,
                        0,
                        activity.msgId,
                        activity.selectedReceivers,
                        activity.findViewById<CheckBox>(R.id.cbOnlyOnlines).isChecked
                    )
                    // The outcome goes to SendResultCallback, which reaches this listener through
                    // a SendActionOwner.
                    HttpApi.sendGraphMessage(this, graphMsg, SendResultCallback(SendActionOwner(this@SendCommandClickListener)))
                }
            }
        } else {
            ToastUtil.show("请输入文字或者语音内容", false)
        }
    }
}
