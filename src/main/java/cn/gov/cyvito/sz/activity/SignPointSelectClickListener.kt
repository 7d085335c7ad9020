/*
 * Returns the adapter's selected sign point to the caller and closes SignPointsListActivity. The
 * point is sent with RESULT_OK as the ExtraSelectInfo extra. If nothing is selected, a toast is
 * shown and the screen stays open.
 */
package cn.gov.cyvito.sz.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.pelbevik.common.util.ToastUtil

class SignPointSelectClickListener(private val activity: SignPointsListActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.mSignPointsListAdapter.selectedPoint != null) {
            val intent = Intent()
            intent.putExtra(SignPointsListActivity.ExtraSelectInfo, activity.mSignPointsListAdapter.selectedPoint)
            // The result is set before finish() so that it is delivered with the closing activity.
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        } else {
            ToastUtil.show("请先选择一个签到点", false)
        }
    }
}
