/*
 * Every field defaults to null, so a reply that lacks a key still builds; sessionId is the only
 * mutable field and can be set after the rest is read.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * The signed-in user as the server describes them, plus the session id the app stores with it.
 * aggregate users see the map summed up by area (aggregateArea names theirs).
 */
data class ResUserInfo(
    var sessionId: String? = null,
    val data: Data? = null
) : Serializable {

    data class Data(
        val id: Int? = null,
        val departId: Int? = null,
        val aggregate: Boolean? = null,
        val aggregateArea: String? = null
    ) : Serializable
}
