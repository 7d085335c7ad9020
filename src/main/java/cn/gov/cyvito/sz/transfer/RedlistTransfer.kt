/*
 * Reads a response body as one RedlistResult through JsonUtil.readClass.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.RedlistResult
import cn.gov.cyvito.sz.utils.JsonUtil

class RedlistTransfer(val httpResult: HttpResult<RedlistResult>, result: HttpResult<RedlistResult>) :
    HttpTransferResult<RedlistResult>(result) {
    override fun transfer(responseStr: String?): RedlistResult? {
        // A null body returns null without calling JsonUtil, so the parser only ever receives a
        // non-null string here.
        if (responseStr != null) {
            return JsonUtil.readClass<RedlistResult>(
                responseStr,
                RedlistResult::class.java
            )
        } else {
            return null
        }
    }
}
