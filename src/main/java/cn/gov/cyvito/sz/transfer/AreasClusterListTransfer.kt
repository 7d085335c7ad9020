/*
 * Reads a response body as a JSON list of AreasCluster through JsonUtil.readList.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.AreasCluster
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.utils.JsonUtil
import com.pelbevik.common.util.LogUtil

class AreasClusterListTransfer(val httpResult: HttpResult<ArrayList<AreasCluster>>, result: HttpResult<ArrayList<AreasCluster>>) :
    HttpTransferResult<ArrayList<AreasCluster>>(result) {
    /**
     * Logs the raw body before parsing, so a body that fails to parse is still in the log.
     */
    override fun transfer(responseStr: String?): ArrayList<AreasCluster>? {
        LogUtil.log("areasCluster :${responseStr}")
        return JsonUtil.readList(responseStr, AreasCluster::class.java)
    }
}
