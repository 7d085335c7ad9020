/*
 * Parses a ResUserInfo, stamps it with the stored session id, and saves it as JSON through
 * SpUtils.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.ResUserInfo
import cn.gov.cyvito.sz.utils.JsonUtil
import cn.gov.cyvito.sz.utils.SpUtils
import com.pelbevik.common.util.LogUtil

class UserInfoTransfer(val httpResult: HttpResult<ResUserInfo>, result: HttpResult<ResUserInfo>) :
    HttpTransferResult<ResUserInfo>(result) {
    override fun transfer(responseStr: String?): ResUserInfo? {
        // The steps below run only when parsing gives a non-null object; otherwise null is
        // returned and nothing is saved.
        return JsonUtil.readClass<ResUserInfo>(responseStr, ResUserInfo::class.java)?.apply {
            // This is set before serializing, so the JSON that is logged and saved includes the
            // session id.
            sessionId = SpUtils.sessionId
            val currentUserInfoStr = JsonUtil.getJsonString(this)
            LogUtil.log("currentUser:$currentUserInfoStr")
            SpUtils.saveUserInfo(currentUserInfoStr)
        }
    }
}
