/*
 * Continues the search after the user confirms the warning that selections will be dropped.
 */
package cn.gov.cyvito.sz.activity

import com.pelbevik.common.callback.ConfirmCallback
import com.pelbevik.common.util.HandlerUtil

class SearchConfirmCallback(val owner: PersionsSearchClickListener) : ConfirmCallback {
    override fun cancel() {
        TODO("not implemented")
    }

    override fun ok() {
        val activity = owner.activity
        // SearchActivity is launched exactly as on the direct path, and FinishActivityRunnable2 is
        // posted 200 ms later.
        SearchActivity.launch(activity, 2, activity.mode.toInt())
        HandlerUtil.postDelayed(FinishActivityRunnable2(this), 200L)
    }

}
