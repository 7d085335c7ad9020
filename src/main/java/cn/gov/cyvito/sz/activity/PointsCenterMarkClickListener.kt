/*
 * Adds the map's center to mEditPointsOverlay on each tap. It skips fast repeat taps and does
 * nothing while the overlay is null.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.view.map.MapViewWithButton

import com.pelbevik.common.util.ClickUtil

internal class PointsCenterMarkClickListener constructor(private val activity: PointsSelectMapActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        //快速重复点击间隔
        if (ClickUtil.instance.isFastClick()) {
            return
        }
        // Unlike PointsAddClickListener, this never calls refreshPointsState after adding.
        activity.mEditPointsOverlay?.also {
            val mapView = activity.findViewById<MapViewWithButton>(R.id.mMapView)
            it.addPoint(mapView.centerGpsPoint)
        }
    }
}
