package cn.gov.cyvito.sz.model

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

/**
 * Answer to a stream push request; result carries the server's message.
 */
data class PushResult(
    @field:JsonProperty("success")
    var isSuccess: Boolean = false,
    var result: String? = null
) : Serializable
