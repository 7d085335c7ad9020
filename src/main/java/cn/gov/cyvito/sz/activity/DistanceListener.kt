/*
 * Passes each distance change from a DistanceMeasurer straight on to
 * PointsSelectMapActivity.setDistance, unchanged.
 */
package cn.gov.cyvito.sz.activity

import com.pelbevik.common.map.layer.measure.DistanceMeasurer

internal class DistanceListener(private val activity: PointsSelectMapActivity) : DistanceMeasurer.OnDistanceChangeListener {
    override fun onDistanceChanged(distance: Double) {
        activity.setDistance(distance)
    }
}
