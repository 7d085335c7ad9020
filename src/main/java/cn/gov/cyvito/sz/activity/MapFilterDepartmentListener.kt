/*
 * Department-filter callback that passes the chosen id to the owner's activity through
 * loadRoleDetail.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.interfaces.OnFilterDepartmentListener

class MapFilterDepartmentListener(private val owner: DepartFilterOwner) : OnFilterDepartmentListener {

    /**
     * 定位到该部门中心点
     */
    override fun getFilterDepartmentId(departId: Int) {
        owner.activity.loadRoleDetail(departId)
    }
}
