/*
 * Reads a response body as one Statistics object through JsonUtil.readClass.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.Statistics
import cn.gov.cyvito.sz.utils.JsonUtil

class StatisticsTransfer(val httpResult: HttpResult<Statistics>, result: HttpResult<Statistics>) :
    HttpTransferResult<Statistics>(result) {
    /**
     * The body is passed to the parser as is, null included.
     */
    override fun transfer(responseStr: String?): Statistics? {
        return JsonUtil.readClass(responseStr, Statistics::class.java)
    }

}
