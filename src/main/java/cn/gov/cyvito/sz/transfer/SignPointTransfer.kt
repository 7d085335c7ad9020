/*
 * Reads a response body as one SignPointResult through JsonUtil.readClass.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.SignPointResult
import cn.gov.cyvito.sz.utils.JsonUtil

class SignPointTransfer(val httpResult: HttpResult<SignPointResult>, result: HttpResult<SignPointResult>) :
        HttpTransferResult<SignPointResult>(result) {
    /**
     * The body is passed to the parser as is, null included, with no logging.
     */
    override fun transfer(responseStr: String?): SignPointResult? {
        return JsonUtil.readClass(responseStr, SignPointResult::class.java)
    }

}
