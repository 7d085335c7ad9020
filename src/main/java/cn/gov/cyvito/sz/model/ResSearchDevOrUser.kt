package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * Users and devices whose name matches a search.
 */
data class ResSearchDevOrUser(
    var data: ArrayList<User>? = null
) : Serializable
