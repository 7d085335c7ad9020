/*
 * Parses a response body into one PushResult object for the HttpTransferResult base class.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.PushResult
import cn.gov.cyvito.sz.utils.JsonUtil

class StreamDefinitionTransfer(private val httpResult: HttpResult<PushResult>, result: HttpResult<PushResult>)
    : HttpTransferResult<PushResult>(result) {
    override fun transfer(responseStr: String?): PushResult? {
        // A null body yields null without attempting to parse.
        if (responseStr!=null) {
            // A blank or malformed body still gives null, because readClass logs the error instead
            // of throwing.
            return JsonUtil.readClass(responseStr, PushResult::class.java)
        }
        return null
    }

}
