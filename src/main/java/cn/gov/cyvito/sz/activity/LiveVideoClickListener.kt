/*
 * A tap sets controlEnabled to the opposite of controlShown, then runs delayedTask at once to
 * apply it.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

/**
 * A tap on the video shows the controls when hidden and hides them when shown.
 */
class LiveVideoClickListener(private val activity: LiveDisplayActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.controlEnabled = !activity.controlShown
        activity.delayedTask.run()
    }
}
