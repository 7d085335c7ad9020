/*
 * Reads a response body as one PersonAndDeviceResult through JsonUtil.readClass.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.PersonAndDeviceResult
import cn.gov.cyvito.sz.utils.JsonUtil
import com.pelbevik.common.util.LogUtil

class PersonAndDeviceTransfer(val httpResult: HttpResult<PersonAndDeviceResult>, result: HttpResult<PersonAndDeviceResult>) :
    HttpTransferResult<PersonAndDeviceResult>(result) {
    override fun transfer(responseStr: String?): PersonAndDeviceResult? {
        // The raw body is logged before parsing, so a body that fails to parse still appears in
        // the log.
        LogUtil.log("PersonAndDeviceResult :${responseStr}")
        return JsonUtil.readClass(responseStr, PersonAndDeviceResult::class.java)
    }
}
