/*
 * Reduces a JSON response to whether its success field reads true.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.utils.JsonUtil
import org.json.JSONObject

class SuccessTransfer(private val httpResult: HttpResult<Boolean>, result: HttpResult<Boolean>)
    : HttpTransferResult<Boolean>(result) {
    override fun transfer(responseStr: String?): Boolean? {
        if (responseStr!=null)
        {
            // Only a success value equal to "true" gives true. A body that is not a JSON object
            // makes JSONObject throw.
            val value = JsonUtil.getValue(JSONObject(responseStr),"success")
            return (value!=null && value=="true")
        }
        return false
    }

}
