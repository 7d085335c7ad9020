/*
 * A tap on the receiving-organization field calls CommandActivity.pickOrganizations; the view is
 * ignored.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

/**
 * 收件组织：opens the department picker for the command's receiving organizations.
 */
class PickOrganizationsClickListener(private val activity: CommandActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.pickOrganizations()
    }
}
