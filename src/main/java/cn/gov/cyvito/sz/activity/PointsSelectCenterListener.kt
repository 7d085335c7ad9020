package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.view.map.MapViewWithButton
import com.pelbevik.common.util.ClickUtil

class PointsSelectCenterListener(private val activity: PointsSelectMapActivity) : View.OnClickListener{

    override fun onClick(v: View?) {
        if (ClickUtil.instance.isFastClick()) return
        // Does nothing until the overlay exists; otherwise it adds the current map centre as a
        // point.
        activity.mEditPointsOverlay?.apply {
            val mapView = activity.findViewById<MapViewWithButton>(R.id.mMapView)
            addPoint(mapView.getCenterGpsPoint())
        }
    }
}
