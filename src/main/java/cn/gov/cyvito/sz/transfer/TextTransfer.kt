/*
 * Hands the response body back unchanged, null included.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult

/**
 * Only result goes to the superclass; httpResult is kept as a property.
 */
class TextTransfer(val httpResult: HttpResult<String>, result: HttpResult<String>) :
    HttpTransferResult<String>(result) {

    override fun transfer(responseStr: String?): String? {
      return responseStr
    }
}
