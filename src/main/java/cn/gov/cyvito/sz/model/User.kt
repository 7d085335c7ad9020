package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * A user or device found by name.
 */
data class User(
    var id: Int? = null,
    var nickName: String? = null,
    var departName: String? = null
) : Serializable
