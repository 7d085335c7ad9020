/*
 * The return button calls finishEditPoint on the sign-point editing screen; the view is unused.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

/**
 * 返回：结束当前签到点的编辑，回到列表和地图选点
 */
internal class ReturnClickListener(private val activity: CreateOrEditSignPointsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finishEditPoint()
    }
}
