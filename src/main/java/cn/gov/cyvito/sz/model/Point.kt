package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * A map point; longitude comes first.
 */
data class Point(var longitude: Double = 0.0, var latitude: Double = 0.0) : Serializable
