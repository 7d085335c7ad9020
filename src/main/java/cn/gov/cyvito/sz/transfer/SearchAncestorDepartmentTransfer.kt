/*
 * Reads a response body as one ResSearchAncestorDepartment through JsonUtil.readClass.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.ResSearchAncestorDepartment
import cn.gov.cyvito.sz.utils.JsonUtil

class SearchAncestorDepartmentTransfer(val httpResult: HttpResult<ResSearchAncestorDepartment>, result: HttpResult<ResSearchAncestorDepartment>) :
    HttpTransferResult<ResSearchAncestorDepartment>(result) {
    /**
     * The body is passed to the parser as is, null included, with no logging.
     */
    override fun transfer(responseStr: String?): ResSearchAncestorDepartment? {
        return JsonUtil.readClass(responseStr, ResSearchAncestorDepartment::class.java)
    }
}
