/*
 * Reads a response body as one StartVoiceResult through JsonUtil.readClass.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.StartVoiceResult
import cn.gov.cyvito.sz.utils.JsonUtil

class StartVoiceTransfer(val httpResult: HttpResult<StartVoiceResult>, result: HttpResult<StartVoiceResult>) :
    HttpTransferResult<StartVoiceResult>(result) {
    override fun transfer(responseStr: String?): StartVoiceResult? {
        // A null body returns null without calling JsonUtil, so the parser only ever receives a
        // non-null string here.
        if (responseStr != null) {
            return JsonUtil.readClass<StartVoiceResult>(
                responseStr,
                StartVoiceResult::class.java
            )
        } else {
            return null
        }
    }
}
