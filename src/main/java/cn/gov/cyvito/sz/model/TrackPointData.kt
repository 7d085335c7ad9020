/*
 * One recorded track point whose coordinates have no setters: they start at 0.0 and are filled by
 * field-based mapping such as JsonUtil's.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * One point of a recorded track.
 */
class TrackPointData : Serializable {
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    fun getLatitude(): Double = latitude

    fun getLongitude(): Double = longitude
}
