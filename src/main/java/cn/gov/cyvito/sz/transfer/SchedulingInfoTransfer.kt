/*
 * Reads a response body as one SchedulingInfo through JsonUtil.readClass.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.SchedulingInfo
import cn.gov.cyvito.sz.utils.JsonUtil

class SchedulingInfoTransfer(val httpResult: HttpResult<SchedulingInfo>, result: HttpResult<SchedulingInfo>) :
    HttpTransferResult<SchedulingInfo>(result) {
    /**
     * The body is passed to the parser as is, null included, with no logging.
     */
    override fun transfer(responseStr: String?): SchedulingInfo? {
        return JsonUtil.readClass(responseStr, SchedulingInfo::class.java)
    }

}
