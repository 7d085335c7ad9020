/*
 * Reads a response body as one PushResult through JsonUtil.readClass.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.PushResult
import cn.gov.cyvito.sz.utils.JsonUtil

class PushResultTransfer(val httpResult: HttpResult<PushResult>, result: HttpResult<PushResult>) :
    HttpTransferResult<PushResult>(result) {
    override fun transfer(responseStr: String?): PushResult? {
        // A null body returns null without calling JsonUtil, so the parser only ever receives a
        // non-null string.
        if (responseStr != null) {
            return JsonUtil.readClass<PushResult>(responseStr, PushResult::class.java)
        } else {
            return null
        }
    }
}
