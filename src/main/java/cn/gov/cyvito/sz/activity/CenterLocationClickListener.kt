/*
 * Click listener that reads the map view's centre GPS point and passes it to the safety points map
 * activity.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.R
import com.pelbevik.common.map.view.BaseMapView
import com.pelbevik.common.util.ClickUtil

/**
 * 中心定位点击回调
 */
internal class CenterLocationClickListener(private val activity: SafetyPointsMapActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Clicks that ClickUtil flags as fast repeats are ignored.
        if (!ClickUtil.instance.isFastClick()) {
            val point = activity.findViewById<BaseMapView>(R.id.mMapView).centerGpsPoint
            activity.onCenterLocationSelected(point)
        }
    }
}
