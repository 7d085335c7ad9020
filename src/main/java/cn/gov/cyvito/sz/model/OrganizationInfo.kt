/*
 * Department record that is compared by id alone.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * A department with its person and device counts. state "open" marks a department without
 * children. Two infos with the same id are the same department.
 */
class OrganizationInfo(
    var id: Int = 0,
    var name: String? = null,
    var personCount: Int? = null,
    var onlinePersonCount: Int? = null,
    var deviceCount: Int? = null,
    var onlineDeviceCount: Int? = null,
    var state: String? = null
) : Serializable {

    override fun equals(other: Any?): Boolean = other is OrganizationInfo && other.id == id

    /**
     * The hash is the id itself, matching equals, so sets and maps hold one entry per department
     * whatever its name or counts.
     */
    override fun hashCode(): Int = id
}
