/*
 * Converts positions one at a time or list by list. Equal systems return the input, a GCJ-02
 * target runs the forward transform, and any other pair runs the iterative inverse. The forward
 * transform adds latitude and longitude shifts from two fixed polynomials, scaled from metres to
 * degrees by the ellipsoid's radii of curvature. The inverse repeats the forward transform to
 * cancel its error, and both leave points outside the isOutOfChina box unchanged.
 */
package com.pelbevik.common.maps.coordinate

import com.amap.api.maps.model.LatLng
import com.pelbevik.common.map.model.CoordinateCorrectType
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Converts positions between WGS-84 ([CoordinateCorrectType.gps]) and GCJ-02
 * ([CoordinateCorrectType.gcj02]). Outside China both systems coincide.
 */
object CoordinateConverter {

    /** Semi-major axis and eccentricity squared of the Krasovsky 1940 ellipsoid GCJ-02 is based on. */
    private const val A = 6378245.0
    private const val EE = 0.00669342162296594323

    @JvmStatic
    fun convert(points: List<LatLng>, from: CoordinateCorrectType, to: CoordinateCorrectType): List<LatLng> =
            points.map { convert(it, from, to) }

    @JvmStatic
    fun convert(point: LatLng, from: CoordinateCorrectType, to: CoordinateCorrectType): LatLng = when {
        from == to -> point
        to == CoordinateCorrectType.gcj02 -> wgsToGcj(point)
        else -> gcjToWgs(point)
    }

    @JvmStatic
    fun isOutOfChina(latitude: Double, longitude: Double): Boolean =
            longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271

    private fun wgsToGcj(p: LatLng): LatLng {
        if (isOutOfChina(p.latitude, p.longitude)) return p
        // The polynomials take the position shifted by fixed offsets in degrees.
        val x = p.longitude - 105.0
        val y = p.latitude - 35.0
        val radLat = p.latitude / 180.0 * Math.PI
        var magic = sin(radLat)
        // magic is 1 − e²·sin²φ. Its root W gives the meridian radius a(1 − e²)/W³, used for
        // latitude, and the prime vertical radius a/W, used for longitude.
        magic = 1 - EE * magic * magic
        val sqrtMagic = sqrt(magic)
        val dLat = transformLat(x, y) * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI)
        // cos(radLat) shrinks the longitude radius toward the poles, so the same shift in metres
        // becomes more degrees of longitude.
        val dLon = transformLon(x, y) * 180.0 / (A / sqrtMagic * cos(radLat) * Math.PI)
        return LatLng(p.latitude + dLat, p.longitude + dLon, false)
    }

    /** Inverts [wgsToGcj] by fixed-point iteration, to well under a millimetre. */
    private fun gcjToWgs(p: LatLng): LatLng {
        if (isOutOfChina(p.latitude, p.longitude)) return p
        var lat = p.latitude
        var lon = p.longitude
        // Starting from the GCJ-02 point itself, each pass subtracts the forward transform's error
        // at the current guess. The shift varies slowly with position, so few passes are needed,
        // and 20 is a hard cap.
        for (i in 0 until 20) {
            val g = wgsToGcj(LatLng(lat, lon, false))
            val dLat = g.latitude - p.latitude
            val dLon = g.longitude - p.longitude
            lat -= dLat
            lon -= dLon
            // 1e-10 degrees of latitude is about 0.01 mm on the ground.
            if (abs(dLat) < 1e-10 && abs(dLon) < 1e-10) break
        }
        return LatLng(lat, lon, false)
    }

    private fun transformLat(x: Double, y: Double): Double {
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * Math.PI) + 20.0 * sin(2.0 * x * Math.PI)) * 2.0 / 3.0
        ret += (20.0 * sin(y * Math.PI) + 40.0 * sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * Math.PI) + 320 * sin(y * Math.PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLon(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * Math.PI) + 20.0 * sin(2.0 * x * Math.PI)) * 2.0 / 3.0
        ret += (20.0 * sin(x * Math.PI) + 40.0 * sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * Math.PI) + 300.0 * sin(x / 30.0 * Math.PI)) * 2.0 / 3.0
        return ret
    }
}
