/*
 * Reads the "data" field of a JSON response into a list of TrackPointData through
 * JsonUtil.readList.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.HttpTransferResult
import cn.gov.cyvito.sz.model.TrackPointData
import cn.gov.cyvito.sz.utils.JsonUtil
import org.json.JSONObject

class TrackPointListTransfer(private val httpResult: HttpResult<ArrayList<TrackPointData>>, result: HttpResult<ArrayList<TrackPointData>>)
    : HttpTransferResult<ArrayList<TrackPointData>>(result) {
    override fun transfer(responseStr: String?): ArrayList<TrackPointData>? {
        // A null body returns null before any parsing. A body that is not a JSON object makes
        // JSONObject throw.
        return JsonUtil.readList(JsonUtil.getValue(JSONObject(responseStr ?: return null), "data"),TrackPointData::class.java)
    }

}
