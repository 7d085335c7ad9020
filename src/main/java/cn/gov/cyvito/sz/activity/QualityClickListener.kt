/*
 * Each drawer entry keeps its own quality value and passes it to changeQuality when tapped.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

/**
 * One choice of the quality drawer: 1 流畅, 2 高清, 3 超清.
 */
class QualityClickListener(private val activity: LiveDisplayActivity, private val quality: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.changeQuality(quality)
    }
}
