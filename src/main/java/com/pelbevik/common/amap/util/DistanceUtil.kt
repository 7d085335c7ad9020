/*
 * Computes haversine distances on a sphere of mean earth radius; one degree of latitude gives
 * about 111,195 m.
 */
package com.pelbevik.common.amap.util

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Distances on the earth's surface.
 */
object DistanceUtil {

    /** Mean earth radius in metres. */
    private const val EARTH_RADIUS = 6371008.8

    /** Great-circle (haversine) distance in metres between two positions given in degrees. */
    @JvmStatic
    fun getDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val phi1 = Math.toRadians(lat1)
        val phi2 = Math.toRadians(lat2)
        val dPhi = Math.toRadians(lat2 - lat1)
        val dLambda = Math.toRadians(lon2 - lon1)
        val h = sin(dPhi / 2) * sin(dPhi / 2) + cos(phi1) * cos(phi2) * sin(dLambda / 2) * sin(dLambda / 2)
        // The min guards against rounding pushing sqrt(h) past 1 near antipodes, where asin would
        // return NaN.
        return 2 * EARTH_RADIUS * asin(min(1.0, sqrt(h)))
    }
}
