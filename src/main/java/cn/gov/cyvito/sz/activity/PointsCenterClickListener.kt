package cn.gov.cyvito.sz.activity

import android.view.View

import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.view.map.MapViewWithButton

import com.pelbevik.common.util.ClickUtil

/**
 * Adds the map center as a point. It does nothing on a fast repeat tap or while mEditPointsOverlay is
 * null.
 */
internal class PointsCenterClickListener constructor(private val activity: PointsSelectMapActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        //快速重复点击间隔
        if (ClickUtil.instance.isFastClick()) {
            return
        }
        activity.mEditPointsOverlay?.let {
            val mapView = activity.findViewById<MapViewWithButton>(R.id.mMapView)
            val gpsCoors = mapView.centerGpsPoint
            it.addPoint(gpsCoors)
        }
    }
}
