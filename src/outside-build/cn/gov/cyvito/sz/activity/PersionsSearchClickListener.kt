/*
 * Sends the user from PersionsActivity to SearchActivity. When items are selected, a confirmation
 * dialog comes first, and SearchConfirmCallback continues from there.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.dialog.ConfirmDialog
import com.pelbevik.common.util.HandlerUtil

class PersionsSearchClickListener(val activity: PersionsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val datas = activity.mPersionsAdapter.selectedItems
        if (datas.isNotEmpty()) {
            ConfirmDialog(activity, "进行搜索将不记录当前已勾选的人和设备", "取消", "确定", false, SearchConfirmCallback(this)).show()
        } else {
            // The launch uses 2 and the activity's mode converted to Int, the same as on the
            // confirmed path.
            SearchActivity.launch(activity, 2, activity.mode.toInt())
            // Finishing is posted 200 ms after the launch rather than done at once.
            HandlerUtil.postDelayed(FinishPersionsActivityRunnable(this), 200L)
        }
    }

}
