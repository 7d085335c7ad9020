/*
 * Back-button listener of the person-type filter; it finishes RoleActivity without returning a
 * selection.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

/**
 * 结束点击回调
 */
internal class RoleFinishClickListener(private val activity: RoleActivity) : View.OnClickListener {

    /**
     * Closes without setResult, so the caller receives RESULT_CANCELED.
     */
    override fun onClick(v: View) {
        activity.finish()
    }
}
