/*
 * Serializable department node whose children form a tree of any depth.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

data class Departments(
    var id: Int?,
    var name: String?,
    var children: ArrayList<Departments>?
):Serializable{
    constructor():this(
        0,
        "",
        null
    )
}
