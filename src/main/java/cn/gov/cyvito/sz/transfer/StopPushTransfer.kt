/*
 * Reads a response body as one PushResult through JsonUtil.readClass; both constructor arguments
 * may be null.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.PushResult
import cn.gov.cyvito.sz.utils.JsonUtil
import com.pelbevik.common.util.LogUtil

class StopPushTransfer(val httpResult: HttpResult<PushResult>?, result: HttpResult<PushResult>?) :
    HttpTransferResult<PushResult>(result) {
    override fun transfer(responseStr: String?): PushResult? {
        // Logging comes before the null check, so a null body is logged too before null is
        // returned.
        LogUtil.log("stop_push${responseStr}")
        if (responseStr != null) {
            return JsonUtil.readClass<PushResult>(responseStr, PushResult::class.java)
        } else {
            return null
        }
    }
}
