/*
 * Forwards a role picked in the role list dialog to the renderer's MapActivity, which shows that
 * role's detail.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.dialog.RoleListDialog
import cn.gov.cyvito.sz.model.RoleInfo

/**
 * 角色选择监听
 */
internal class RoleSelectListener(private val owner: RoleClusterRenderer) : RoleListDialog.RoleListListener {

    override fun onRoleSelected(role: RoleInfo) {
        owner.activity.showRoleDetail(role)
    }
}
