package cn.gov.cyvito.sz.interfaces

/**
 * 辖区选择回调
 */
interface OnFilterDepartmentListener {
    /** 选中了 [departId] 部门 */
    fun getFilterDepartmentId(departId: Int)
}
