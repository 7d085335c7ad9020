/*
 * Asks the user to confirm before deleting the point being edited. The dialog names that point,
 * and on confirmation SignPointDeleteCallback carries out the deletion.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

import cn.gov.cyvito.sz.dialog.ConfirmDialog

import com.pelbevik.common.util.ClickUtil

internal class SignPointDeleteClickListener constructor(val activity: CreateOrEditSignPointsActivity) : View.OnClickListener {

    override fun onClick(view: View?) {
        //防重复点击
        if (ClickUtil.instance.isFastClick()) {
            return
        }
        // If no point is being edited, the name shows as the text null.
        val tip = "确定要删除“${activity.editingPoint?.name}”签到点吗？"
        ConfirmDialog(activity, tip, "取消", "确定", false, SignPointDeleteCallback(this)).show()
    }
}
