/*
 * Looks up the dlMenu DrawerLayout on each tap and opens its Gravity.RIGHT drawer; the layout must
 * contain dlMenu.
 */
package cn.gov.cyvito.sz.activity

import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import cn.gov.cyvito.sz.R

/**
 * 清晰度：opens the quality drawer from the right edge.
 */
class QualityMenuClickListener(private val activity: LiveDisplayActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.findViewById<DrawerLayout>(R.id.dlMenu).openDrawer(Gravity.RIGHT)
    }
}
