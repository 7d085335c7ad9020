/*
 * Turns the selected points into the map result and closes the screen. It drops fast repeat taps
 * and needs at least two points in mEditPointsOverlay. It converts them to Point values, stores
 * them on mMapResult, posts an EventMapResult and finishes. A null overlay does nothing and shows
 * no toast.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

import cn.gov.cyvito.sz.event.EventMapResult
import cn.gov.cyvito.sz.model.Point

import com.pelbevik.common.util.EventBusUtil
import com.pelbevik.common.util.ClickUtil
import com.pelbevik.common.util.ToastUtil

internal class PointsConfirmClickListener constructor(private val activity: PointsSelectMapActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickUtil.instance.isFastClick()) {
            return
        }
        activity.mEditPointsOverlay?.also {
            if (it.gpsPoints.empty()) {
                ToastUtil.show("请选点之后再操作", false)
            } else {
                // No points and exactly one point get different toasts, so a single point lands
                // here.
                if (it.gpsPoints.size < 2) {
                    ToastUtil.show("至少选择两个点", false)
                } else {
                    val points = ArrayList<Point>()
                    // Point takes longitude first, then latitude, so each LatLng's fields are read
                    // in swapped order.
                    it.gpsPoints.forEach { mapPoint ->
                        points.add(Point(mapPoint.latLng.longitude, mapPoint.latLng.latitude))
                    }
                    activity.mMapResult.points = points
                    EventBusUtil.post(EventMapResult(activity.mMapResult))
                    activity.finish()
                }
            }
        }
    }
}
