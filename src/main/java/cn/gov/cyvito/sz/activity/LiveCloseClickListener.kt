/*
 * Finishes the screen; onDestroy then does the cleanup.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

/**
 * Closes the live screen.
 */
class LiveCloseClickListener(private val activity: LiveDisplayActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
