package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * Plain answer to a form post.
 */
data class PostResult(
    var success: Boolean? = null,
    var message: String? = null
) : Serializable
