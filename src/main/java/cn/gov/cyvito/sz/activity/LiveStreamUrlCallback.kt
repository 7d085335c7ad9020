/*
 * Passes the live stream URL and result code to LiveDisplayActivity.onStreamUrl; desc and
 * exception are dropped.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult

/**
 * 直播地址回调
 */
class LiveStreamUrlCallback(private val activity: LiveDisplayActivity) : HttpResult<String>() {
    override fun onAfterUIThread(url: String?, code: Int, desc: String?, exception: Exception?) {
        activity.onStreamUrl(url, code)
    }
}
