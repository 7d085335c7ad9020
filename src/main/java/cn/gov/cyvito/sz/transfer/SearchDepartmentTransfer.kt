/*
 * Gives HttpTransferResult the step that parses a response string into a ResSearchDepartment with
 * JsonUtil.readClass; the base class receives only the constructor's result argument.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.ResSearchDepartment
import cn.gov.cyvito.sz.utils.JsonUtil

class SearchDepartmentTransfer(private val httpResult: HttpResult<ResSearchDepartment>, result: HttpResult<ResSearchDepartment>)
    : HttpTransferResult<ResSearchDepartment>(result) {
    override fun transfer(responseStr: String?): ResSearchDepartment? {
        return JsonUtil.readClass(responseStr,ResSearchDepartment::class.java)
    }

}
