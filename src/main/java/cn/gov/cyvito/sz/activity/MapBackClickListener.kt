/*
 * Returns from MapActivity by calling its onBackPressed whenever the clicked view is tapped.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

/** 点击时执行MapActivity返回操作的事件处理类  */
internal class MapBackClickListener(private val activity: MapActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.onBackPressed()
    }
}
