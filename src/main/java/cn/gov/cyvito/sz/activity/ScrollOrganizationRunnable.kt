/*
 * When run, looks up hsvOrganization in CommandActivity and scrolls it fully to the right edge.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import android.widget.HorizontalScrollView
import cn.gov.cyvito.sz.R

class ScrollOrganizationRunnable(private val activity: CommandActivity) : Runnable {
    override fun run() {
        activity.findViewById<HorizontalScrollView>(R.id.hsvOrganization).fullScroll(View.FOCUS_RIGHT)
    }
}
