/*
 * Serializable response wrapper holding a success flag, total, message, code and a list of
 * SignPoints.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

data class SignPointResult(
    var success: Boolean? = false,
    var total: Int? = 0,
    var message: String? = "",
    var code: String? = "",
    var data: ArrayList<SignPoint>? = null
) : Serializable
