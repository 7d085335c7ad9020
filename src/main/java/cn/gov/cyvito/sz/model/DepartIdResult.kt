package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * Ids of the given departments and of all departments below them.
 */
data class DepartIdResult(
    var success: Boolean? = null,
    var data: ArrayList<Int>? = null
) : Serializable
