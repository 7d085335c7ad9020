package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * The environment the web page switches to.
 */
data class PhotoMode(var type: Int = 0) : Serializable
