/*
 * Parses a response body into a list of OrganizationInfo for the HttpTransferResult base class.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.OrganizationInfo
import cn.gov.cyvito.sz.utils.JsonUtil

class CurrentDepartTransfer(val httpResult: HttpResult<ArrayList<OrganizationInfo>>, result: HttpResult<ArrayList<OrganizationInfo>>) :
    HttpTransferResult<ArrayList<OrganizationInfo>>(result) {
    /**
     * A null, blank or non-list body yields null, because readList logs the error and does not
     * rethrow it.
     */
    override fun transfer(responseStr: String?): ArrayList<OrganizationInfo>? {
        // A nullable body goes to JsonUtil.readList unchanged.
        return JsonUtil.readList(
            responseStr,
            OrganizationInfo::class.java
        )
    }
}
