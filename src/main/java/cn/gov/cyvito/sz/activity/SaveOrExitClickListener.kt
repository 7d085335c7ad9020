package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.model.SignPoint
import com.livinglifetechway.k4kotlin.orFalse

/**
 * 保存或退出点击回调
 */
internal class SaveOrExitClickListener(private val activity: CreateOrEditSignPointsActivity) : View.OnClickListener {

    /**
     * Only editing mode can leave unsaved changes; otherwise the screen closes at once.
     */
    override fun onClick(v: View) {
        if (activity.isEditing) {
            if (activity.signPoints?.isNotEmpty().orFalse()) {
                // 存在新增或修改过的打卡点
                if (activity.signPoints?.any { point: SignPoint -> point.id == 0L || point.isUpdate == 1 }.orFalse()) {
                    activity.showSaveDialog("保存本次设置", "不保存", "保存")
                } else {
                    // With nothing new or edited, a changed count means points were removed.
                    if (activity.signPoints?.size == activity.originalCount) {
                        activity.finish()
                    } else {
                        activity.showSaveDialog("保存本次设置", "不保存", "保存")
                    }
                }
            } else {
                // An empty list with points present on entry means all were deleted, so ask first.
                if (activity.originalCount > 0) {
                    //存在历史打卡点.
                    activity.showSaveDialog("保存本次设置", "不保存", "保存")
                } else {
                    activity.finish()
                }
            }
        } else {
            activity.finish()
        }
    }
}
