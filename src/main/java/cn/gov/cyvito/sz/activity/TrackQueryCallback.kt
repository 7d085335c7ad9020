/*
 * Handles the track query response on the UI thread, hiding the loading indicator first. On
 * success with no points it shows a toast and clears the track. Otherwise it turns off auto-move
 * to the user's location, replaces the activity's track points with the result and draws them. On
 * failure it toasts the server message, or a default text when that is blank.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.TrackPointData
import cn.gov.cyvito.sz.view.map.MapViewWithButton
import com.pelbevik.common.util.ToastUtil

class TrackQueryCallback(private val activity: TrackMapActivity) : HttpResult<ArrayList<TrackPointData>>() {
    override fun onAfterUIThread(
        result: ArrayList<TrackPointData>?,
        code: Int,
        msg: String?,
        e: Exception?
    ) {
        activity.dismissLoading()
        if (code == HttpResult.CODE_SUCCESS) {
            if (result.isNullOrEmpty()) {
                ToastUtil.show("当前没有轨迹信息！", true)
                activity.clearTrack()
            } else {
                activity.findViewById<MapViewWithButton>(R.id.mvMap).setAutoMoveToMyLocation(false)
                activity.trackPoints.clear()
                activity.trackPoints =
                    result
                activity.setTrackData()
            }
        } else if (!activity.isFirstResume())
            ToastUtil.show(
                if (msg.isNullOrBlank()) "查询轨迹信息失败！"
                else msg,
                false
            )
    }
}
