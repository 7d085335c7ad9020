package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * A location chosen on the map for the web page, returned through the page's callback function.
 */
data class SafetyPoints(
    var callbackmethodName: String? = null,
    var longitude: Double? = null,
    var latitude: Double? = null
) : Serializable
