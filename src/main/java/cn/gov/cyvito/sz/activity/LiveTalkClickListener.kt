/*
 * Forwards taps on the talk button to LiveDisplayActivity.onTalkClick; the view is ignored.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

/**
 * 对讲 / 结束对讲 on the live screen.
 */
class LiveTalkClickListener(private val activity: LiveDisplayActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onTalkClick()
    }
}
