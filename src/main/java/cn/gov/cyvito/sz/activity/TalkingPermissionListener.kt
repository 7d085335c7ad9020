/*
 * Receives the record-permission answer: granted runs initData, denied shows a toast and finishes
 * TalkingActivity.
 */
package cn.gov.cyvito.sz.activity

import com.pelbevik.common.callback.ResultCallback
import com.pelbevik.common.util.ToastUtil

/**
 * 录音权限结果：授予后初始化对讲，拒绝则关闭界面
 */
class TalkingPermissionListener(private val activity: TalkingActivity) : ResultCallback<Boolean> {
    override fun onResult(result: Boolean) {
        if (result) {
            activity.initData()
        } else {
            ToastUtil.show("请授予平安深圳录音权限", false)
            activity.finish()
        }
    }
}
