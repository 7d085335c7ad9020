/*
 * Real-name authentication outcome sent to the page; success starts as false and token as null
 * until they are set.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * Outcome of real-name authentication sent back to the web page: the token the auth SDK issued.
 */
class AuthData : Serializable {
    @JvmField
    var success: Boolean = false
    @JvmField
    var token: String? = null
}
