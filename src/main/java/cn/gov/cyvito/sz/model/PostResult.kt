package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * Plain answer to a form post.
 */
data class PostResult(var message: String? = null) : Serializable
