package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * The chain of departments from the top one down to the asked department, that one last.
 */
data class ResSearchAncestorDepartment(
    var data: ArrayList<OrganizationInfo>? = null
) : Serializable
