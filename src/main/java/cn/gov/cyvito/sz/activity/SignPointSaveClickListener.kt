package cn.gov.cyvito.sz.activity

import android.view.View

import com.pelbevik.common.util.ClickUtil

internal class SignPointSaveClickListener constructor(val activity: CreateOrEditSignPointsActivity) : View.OnClickListener {

    /**
     * Saving is left entirely to saveAndFinish; this only filters fast repeat taps.
     */
    override fun onClick(view: View?) {
        //防重复点击
        if (ClickUtil.instance.isFastClick()) {
            return
        }
        activity.saveAndFinish()
    }
}
