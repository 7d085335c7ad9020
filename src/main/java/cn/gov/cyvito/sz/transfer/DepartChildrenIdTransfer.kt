/*
 * Reads a response body as one DepartIdResult through JsonUtil.readClass.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.DepartIdResult
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.utils.JsonUtil
import com.pelbevik.common.util.LogUtil

class DepartChildrenIdTransfer(val httpResult: HttpResult<DepartIdResult>, result: HttpResult<DepartIdResult>) :
    HttpTransferResult<DepartIdResult>(result) {
    override fun transfer(responseStr: String?): DepartIdResult? {
        // The raw body is logged before parsing, so a body that fails to parse still appears in
        // the log.
        LogUtil.log("getDepartChildrenIdList :${responseStr}")
        return JsonUtil.readClass(responseStr, DepartIdResult::class.java)
    }
}
