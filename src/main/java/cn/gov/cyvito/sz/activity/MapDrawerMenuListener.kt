/*
 * Handles the map drawer's three actions: picking roles, picking organizations and toggling device
 * hiding. The role and organization picks open their screens for a result. Each passes the
 * activity's current selection and a MapActivity request code, so the activity can match the
 * reply. The hide toggle first asks for confirmation through DeviceHideConfirmDialog, with
 * DeviceHideResultCallback as its callback. Every action closes the left-side dlMenu drawer after
 * starting its screen or dialog.
 */
package cn.gov.cyvito.sz.activity

import android.content.Intent
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View
import android.widget.CheckedTextView

import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.dialog.DeviceHideConfirmDialog
import cn.gov.cyvito.sz.view.MapDrawerMenuView

/**
 *地图设置点击监听
 */
class MapDrawerMenuListener internal constructor(internal val activity: MapActivity) : MapDrawerMenuView.DrawerMenuListener {
    override fun onSelectRoleClick(view: View) {
        val intent = Intent(activity, RoleActivity::class.java)
        intent.putExtra("roles", activity.mCheckedRoles)
        activity.startActivityForResult(intent, MapActivity.RequestCodeRoleTypes)
        activity.findViewById<DrawerLayout>(R.id.dlMenu).closeDrawer(Gravity.LEFT)
    }

    override fun onSelectOrganizationClick(view: View) {
        val intent = Intent(activity, OrganizationActivity::class.java)
        intent.putExtra(OrganizationActivity.ExtraSourcePage, 0)
        intent.putExtra(OrganizationActivity.ExtraSelectOrganizations, activity.organizations)
        activity.startActivityForResult(intent, MapActivity.RequestCodeDepartments)
        activity.findViewById<DrawerLayout>(R.id.dlMenu).closeDrawer(Gravity.LEFT)
    }

    override fun onHideDeviceClick(view: View) {
        val ctvDeviceHide = activity.findViewById<CheckedTextView>(R.id.ctvDeviceHide)
        // The requested state is the opposite of the checkbox's current state. The checkbox itself
        // is not changed here, only passed on to the dialog.
        val targetIsHide = !ctvDeviceHide.isChecked
        val callback = DeviceHideResultCallback(this)
        DeviceHideConfirmDialog(activity, targetIsHide, callback).show()

        val drawerLayout = activity.findViewById<DrawerLayout>(R.id.dlMenu)
        drawerLayout.closeDrawer(Gravity.LEFT)
    }
}
