/*
 * Handles the server's version answer on the UI thread. The body is parsed into a VersionInfo, and
 * only a newer version starts MainActivity's download with the given progress listener. The HTTP
 * code, message and exception are never read, so any body that yields no VersionInfo counts as a
 * failed check.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.interfaces.OnUpdateListener
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.VersionInfo
import cn.gov.cyvito.sz.utils.JsonUtil
import com.pelbevik.common.util.ToastUtil

/**
 * 版本检查回调：a newer version is downloaded; [showLatest] also tells when there is none or the check failed.
 */
class VersionCheckCallback(private val activity: MainActivity, private val listener: OnUpdateListener?,
                           private val showLatest: Boolean) : HttpResult<String>() {

    override fun onAfterUIThread(result: String?, code: Int, msg: String?, exception: Exception?) {
        val versionInfo = JsonUtil.readClass(result, VersionInfo::class.java)
        if (versionInfo == null) {
            if (showLatest) ToastUtil.show("获取版本信息失败", false)
        } else if (versionInfo.checkVersion() == 0) {
            if (showLatest) ToastUtil.show("当前已是最新版本", false)
        } else {
            activity.startDownload(versionInfo, listener)
        }
    }
}
