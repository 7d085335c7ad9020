/*
 * Brings the live display's control overlay in line with its controlEnabled flag. When enabled, it
 * marks the controls shown, shows them and switches the bottom bar (rlBottom with the
 * ivCloseDisplay button) to its shown state. Otherwise it does the reverse. After either branch it
 * also closes the right-hand drawer menu.
 */
package cn.gov.cyvito.sz.activity

import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import cn.gov.cyvito.sz.R

class LiveDisplayToggleRunnable(private val mActivity :LiveDisplayActivity) :Runnable{
    override fun run() {
        // controlShown is written before showControl or hideControl runs, so those calls already
        // see the new state.
        if (mActivity.controlEnabled) {
            mActivity.controlShown = true
            mActivity.showControl()
            var rlBottom = mActivity.findViewById<RelativeLayout>(R.id.rlBottom)
            var closeView = mActivity.findViewById<ImageView>(R.id.ivCloseDisplay)
            mActivity.updateBottomBar(true, rlBottom, closeView)
        } else {
            mActivity.controlShown = false
            mActivity.hideControl()
            var rlBottom = mActivity.findViewById<RelativeLayout>(R.id.rlBottom)
            var closeView = mActivity.findViewById<ImageView>(R.id.ivCloseDisplay)
            mActivity.updateBottomBar(false, rlBottom, closeView)
        }
        // Both branches reach this check, so any toggle also dismisses an open right-side dlMenu
        // drawer.
        if (mActivity.findViewById<DrawerLayout>(R.id.dlMenu).isDrawerOpen(Gravity.RIGHT)) {
            mActivity.closeMenu()
        }
    }
}
