/*
 * Scrolls CommandActivity's hsvOrganization strip all the way right when run, looking the view up
 * again on each run.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import android.widget.HorizontalScrollView
import cn.gov.cyvito.sz.R

class ScrollOrganizationDelayRunnable(private val activity: CommandActivity) : Runnable {
    override fun run() {
        activity.findViewById<HorizontalScrollView>(R.id.hsvOrganization).fullScroll(View.FOCUS_RIGHT)
    }
}
