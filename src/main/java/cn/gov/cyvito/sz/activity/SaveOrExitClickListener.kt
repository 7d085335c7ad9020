/*
 * Handles the save-or-exit tap in the sign points editor. When the screen is editable and points
 * were added, edited or removed, it opens a save prompt. Otherwise it finishes at once.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.model.SignPoint
import com.livinglifetechway.k4kotlin.orFalse

/**
 * 保存或退出点击回调
 */
internal class SaveOrExitClickListener(private val activity: CreateOrEditSignPointsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (activity.editable) {
            if (activity.mSignPoints?.isNotEmpty().orFalse()) {
                // 存在新增或修改过的打卡点
                if (activity.mSignPoints?.any { point: SignPoint -> point.id == 0L || point.isUpdate == 1.toByte() }.orFalse()) {
                    activity.showDialog("保存本次设置", "不保存", "保存")
                } else {
                    // With no new or edited points, a changed count means deletions: 5 originally
                    // and 4 now prompts, while 5 and 5 just finishes.
                    if (activity.mSignPoints?.size == activity.mOriginalSignPointsNum) {
                        activity.finish()
                    } else {
                        activity.showDialog("保存本次设置", "不保存", "保存")
                    }
                }
            } else {
                // An empty list with an original count above 0 means every point was removed.
                if (activity.mOriginalSignPointsNum > 0) {
                    //存在历史打卡点.
                    activity.showDialog("保存本次设置", "不保存", "保存")
                } else {
                    activity.finish()
                }
            }
        } else {
            activity.finish()
        }
    }
}
