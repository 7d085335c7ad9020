package cn.gov.cyvito.sz.activity

import android.view.View
import com.pelbevik.common.util.ClickUtil

class PointsSelectClearListener(private val activity: PointsSelectMapActivity) : View.OnClickListener{

    override fun onClick(v: View?) {
        if (ClickUtil.instance.isFastClick()) return
        // Does nothing while the overlay is null; fast repeated taps are dropped earlier.
        activity.mEditPointsOverlay?.apply {
            clearPoints()
        }
    }
}
