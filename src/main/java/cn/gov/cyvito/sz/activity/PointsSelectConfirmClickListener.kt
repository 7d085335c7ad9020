/*
 * Confirms the points picked on PointsSelectMapActivity. The edit overlay's GPS points become
 * Point models, are stored on the activity's mMapResult, are posted as an EventMapResult through
 * EventBusUtil, and then the screen closes.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

import cn.gov.cyvito.sz.event.EventMapResult
import cn.gov.cyvito.sz.model.Point

import com.pelbevik.common.util.ClickUtil
import com.pelbevik.common.util.EventBusUtil
import com.pelbevik.common.util.ToastUtil

internal class PointsSelectConfirmClickListener(private val activity: PointsSelectMapActivity) : View.OnClickListener {
    /**
     * Fast repeated clicks are ignored, and nothing happens while mEditPointsOverlay is null.
     */
    override fun onClick(v: View?) {
        if (ClickUtil.instance.isFastClick()) {
            return
        }
        activity.mEditPointsOverlay?.let {
            // An empty selection and a selection of one or two points get different toasts, so
            // only three or more points reach the result.
            if (it.gpsPoints.isEmpty()) {
                ToastUtil.show("请选点之后再操作", false)
            } else if (it.gpsPoints.size < 3) {
                ToastUtil.show("至少选择三个点", false)
            } else {
                val pointList = arrayListOf<Point>()
                it.gpsPoints.forEach {
                    // Longitude is passed first and latitude second, with the overlay's order of
                    // points kept.
                    pointList.add(Point(it.latLng.longitude, it.latLng.latitude))
                }
                activity.mMapResult.points = pointList
                EventBusUtil.post(EventMapResult(activity.mMapResult))
                activity.finish()
            }
        }
    }

}
