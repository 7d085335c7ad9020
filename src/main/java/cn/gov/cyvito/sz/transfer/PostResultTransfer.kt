/*
 * Gives HttpTransferResult the step that turns a response string into a PostResult with
 * JsonUtil.readClass; only the constructor's result argument is passed to the base class.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.PostResult
import cn.gov.cyvito.sz.utils.JsonUtil

class PostResultTransfer(private val httpResult: HttpResult<PostResult>, result: HttpResult<PostResult>)
    : HttpTransferResult<PostResult>(result) {
    override fun transfer(responseStr: String?): PostResult? {
        return JsonUtil.readClass(responseStr,PostResult::class.java)
    }

}
