/*
 * Every click is forwarded to MapActivity.loadDepartmentRoles, whatever view was clicked.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

internal class MapFunctionClickListener(private val activity: MapActivity) :View.OnClickListener {
    override fun onClick(v: View?) {
        activity.loadDepartmentRoles()
    }
}
