/*
 * Clears every point from mEditPointsOverlay, if it is present, then refreshes the point state.
 * The refresh runs even without an overlay, and fast repeat taps are ignored.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

import com.pelbevik.common.util.ClickUtil

internal class PointsResetClickListener constructor(private val activity: PointsSelectMapActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickUtil.instance.isFastClick()) {
            return
        }
        activity.mEditPointsOverlay?.clearPoints()
        activity.refreshPointsState()
    }
}
