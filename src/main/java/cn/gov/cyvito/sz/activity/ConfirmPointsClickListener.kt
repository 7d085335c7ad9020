/*
 * Confirms a single picked location. On click it reads the GPS point under the map centre and
 * stores it as the only entry of the activity's map result, so any earlier points are replaced. It
 * then posts that result on the event bus and closes the screen.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.event.EventMapResult
import cn.gov.cyvito.sz.model.Point
import cn.gov.cyvito.sz.view.map.MapViewWithButton
import com.pelbevik.common.util.EventBusUtil

class ConfirmPointsClickListener(private val activity: PointsSelectMapActivity) : View.OnClickListener {

    override fun onClick(view: View) {

        val mapView = activity.findViewById<MapViewWithButton>(R.id.mMapView)
        mapView.getCenterGpsPoint().apply {
            val points = ArrayList<Point>()
            points.add(
                Point(
                    longitude,
                    latitude
                )
            )
            activity.mMapResult.points = points
            EventBusUtil.post(EventMapResult(activity.mMapResult))
            activity.finish()
        }
    }
}
