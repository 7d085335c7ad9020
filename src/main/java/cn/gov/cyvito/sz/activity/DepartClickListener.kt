/*
 * Holds one row's department and forwards a tap on it to the adapter's listener, read at click
 * time.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.model.OrganizationInfo

/**
 * A tapped department row: reported to the listener of the owning adapter.
 */
class DepartClickListener(private val owner: SearchDepartmentAdapter, private val info: OrganizationInfo) : View.OnClickListener {
    override fun onClick(v: View?) {
        owner.listener.onSelect(info)
    }
}
