/*
 * Gives HttpTransferResult the step that parses a response string into a ResSearchDevOrUser with
 * JsonUtil.readClass; the base class receives only the constructor's result argument.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.ResSearchDevOrUser
import cn.gov.cyvito.sz.utils.JsonUtil

class SearchDevOrUserTransfer(private val httpResult: HttpResult<ResSearchDevOrUser>, result: HttpResult<ResSearchDevOrUser>)
    : HttpTransferResult<ResSearchDevOrUser>(result) {
    override fun transfer(responseStr: String?): ResSearchDevOrUser? {
        return JsonUtil.readClass(responseStr,ResSearchDevOrUser::class.java)
    }

}
