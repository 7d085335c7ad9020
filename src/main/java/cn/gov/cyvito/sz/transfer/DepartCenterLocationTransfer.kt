/*
 * Reads a response body as one DepartCenterLocationResult through JsonUtil.readClass.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.DepartCenterLocationResult
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.utils.JsonUtil
import com.pelbevik.common.util.LogUtil

class DepartCenterLocationTransfer(val httpResult: HttpResult<DepartCenterLocationResult>, result: HttpResult<DepartCenterLocationResult>) :
    HttpTransferResult<DepartCenterLocationResult>(result) {
    override fun transfer(responseStr: String?): DepartCenterLocationResult? {
        // The raw body is logged before parsing, so a body that fails to parse still shows up in
        // the log.
        LogUtil.log("getDepartCenterLocation :${responseStr}")
        return JsonUtil.readClass(responseStr, DepartCenterLocationResult::class.java)
    }
}
