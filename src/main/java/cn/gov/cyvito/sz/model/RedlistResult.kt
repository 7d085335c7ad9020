package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * Video access check for a user: null data means the caller may watch; any entry means the user
 * is on the red list.
 */
data class RedlistResult(var data: Any? = null) : Serializable
