package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * Departments whose name matches a search.
 */
data class ResSearchDepartment(
    var data: ArrayList<OrganizationInfo>? = null
) : Serializable
