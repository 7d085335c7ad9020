/*
 * Reads a response body as a JSON list of OrganizationInfo through JsonUtil.readList.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.OrganizationInfo
import cn.gov.cyvito.sz.utils.JsonUtil

class OrganizationListTransfer(val httpResult: HttpResult<ArrayList<OrganizationInfo>>, result: HttpResult<ArrayList<OrganizationInfo>>) :
    HttpTransferResult<ArrayList<OrganizationInfo>>(result) {
    /**
     * Unlike most transfers here, this one writes nothing to the log before parsing the body.
     */
    override fun transfer(responseStr: String?): ArrayList<OrganizationInfo>? {
        return JsonUtil.readList(
            responseStr,
            OrganizationInfo::class.java
        )
    }
}
