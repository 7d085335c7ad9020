/*
 * Serializable result wrapper that carries status fields and a nullable list of department trees.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

data class DepartmentResult(
    var success: Boolean?,
    var total: Int?,
    var message: String?,
    var code: String?,
    var data: ArrayList<Departments>?
): Serializable{
    /**
     * The no-arg constructor leaves data null.
     */
    constructor():this(
        false,
        0,
        "",
        "",
        null
    )
}
