package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * Filter for the online-roles query; a null or empty collection leaves that filter out.
 * isGetSimpleData 1 asks for the short form of each role.
 */
data class OnlineRolesCondition(
    var genderTypes: Collection<Byte>?,
    var roleTypes: Collection<Byte>?,
    var departIds: Collection<Int>?,
    var userIds: Collection<Int>?,
    var isGetSimpleData: Int
) : Serializable
