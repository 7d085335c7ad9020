/*
 * Reads a response body as one DepartmentResult through JsonUtil.readClass.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.DepartmentResult
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.utils.JsonUtil
import com.pelbevik.common.util.LogUtil

class DepartmentTransfer(val httpResult: HttpResult<DepartmentResult>, result: HttpResult<DepartmentResult>) :
    HttpTransferResult<DepartmentResult>(result) {
    override fun transfer(responseStr: String?): DepartmentResult? {
        // The raw body is logged before parsing, so a body that fails to parse still appears in
        // the log.
        LogUtil.log("getDepartments :${responseStr}")
        return JsonUtil.readClass(responseStr, DepartmentResult::class.java)
    }
}
