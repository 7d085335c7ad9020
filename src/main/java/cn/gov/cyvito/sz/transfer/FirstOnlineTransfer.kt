/*
 * Parses a response body into one SchedulingInfo object for the HttpTransferResult base class.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.SchedulingInfo
import cn.gov.cyvito.sz.utils.JsonUtil

class FirstOnlineTransfer(val httpResult: HttpResult<SchedulingInfo>, result: HttpResult<SchedulingInfo>) :
    HttpTransferResult<SchedulingInfo>(result) {
    override fun transfer(responseStr: String?): SchedulingInfo? {
        // No null check. The nullable body goes directly to readClass.
        return JsonUtil.readClass(responseStr, SchedulingInfo::class.java)
    }

}
