/*
 * Position answer for the page; success defaults to false and the coordinates to 0.0, so unset
 * data reads as a failure.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * The device position sent to the web page; success is false when no valid fix was had. The
 * misspelled longtitude is the key the page reads.
 */
class MyLocation : Serializable {
    @JvmField
    var success: Boolean = false
    @JvmField
    var latitude: Double = 0.0
    @JvmField
    var longtitude: Double = 0.0
}
