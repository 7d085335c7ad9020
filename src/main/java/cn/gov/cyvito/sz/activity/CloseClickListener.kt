/*
 * Click listener that closes the talking screen by finishing it.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

internal class CloseClickListener(private val activity: TalkingActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
