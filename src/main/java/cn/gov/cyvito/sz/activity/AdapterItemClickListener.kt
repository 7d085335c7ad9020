/*
 * Routes the department adapter's row events to OrganizationActivity: a tapped department's
 * children open through enterChildPage, and every check change, in either direction, makes the
 * activity recount choose-all.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.OrganizationInfo

/**
 * Rows of the department picker: the arrow enters the department, a check change updates
 * choose-all.
 */
class AdapterItemClickListener(private val activity: OrganizationActivity) : OrganizationAdapter.OrganizationSelectListener {
    override fun onItemSelected(value: OrganizationInfo) {
        activity.enterChildPage(value)
    }

    override fun onItemCheckChanged(value: OrganizationInfo, isChecked: Boolean) {
        activity.refreshChooseAll()
    }
}
