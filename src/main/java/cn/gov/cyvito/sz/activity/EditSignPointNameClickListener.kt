/*
 * A thin bridge from the name button to showEditDialog on CreateOrEditSignPointsActivity; whether
 * a tap counts as too fast is decided entirely by ClickUtil.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import com.pelbevik.common.util.ClickUtil

/**
 * 修改名称：opens the name dialog for the point being edited; fast repeated clicks are ignored.
 */
internal class EditSignPointNameClickListener(private val activity: CreateOrEditSignPointsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!ClickUtil.isFastClick()) activity.showEditDialog()
    }
}
