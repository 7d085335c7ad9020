/*
 * Opens SignPointsListActivity to add sign points, passing the current selection as JSON and
 * starting it for a result with request code 0.
 */
package cn.gov.cyvito.sz.activity

import android.content.Intent
import android.view.View

import cn.gov.cyvito.sz.utils.JsonUtil

import com.livinglifetechway.k4kotlin.orZero
import com.pelbevik.common.util.ClickUtil
import com.pelbevik.common.util.ToastUtil

/**
 * 添加签到点
 */
internal class SignPointsAddClickListener(private val activity: CreateOrEditSignPointsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickUtil.instance.isFastClick()) {
            return
        }
        // A null list counts as zero through orZero. At 50 or more points a toast is shown and the
        // list is not opened.
        if (activity.mSignPoints?.size.orZero() >= 50) {
            ToastUtil.show("最多添加50个签到点", true)
            return
        }
        val intent = Intent()
        intent.setClass(activity, SignPointsListActivity::class.java)
        intent.putExtra(SignPointsListActivity.ExtraSelectInfo, JsonUtil.getJsonString(activity.mSignPoints))
        activity.startActivityForResult(intent, 0)
    }

}
