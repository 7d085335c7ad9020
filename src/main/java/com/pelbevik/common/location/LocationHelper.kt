package com.pelbevik.common.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.pelbevik.common.util.ContextHolder
import com.pelbevik.common.util.LogUtil

/**
 * 定位：系统LocationManager的上次位置或当前位置，通过监听回调（主线程）
 */
class LocationHelper private constructor() {

    /**
     * 位置监听
     */
    interface LocationListener {
        /**
         * The GPS provider was switched on or off.
         */
        fun gpsConnectChanged(open: Boolean)

        /**
         * The location to use: the last known one, a fix of at most 100 m accuracy, or after 15 s
         * the best fix so far (null when there was none).
         */
        fun accurateLocationChanged(accurateLocation: Location?)

        /**
         * A fix more accurate than any before it in this round.
         */
        fun betterLocationChanged(betterLocation: Location)

        /**
         * Every fix received.
         */
        fun recordLocationChanged(location: Location)
    }

    private val listeners = ArrayList<LocationListener>()
    private val handler = Handler(Looper.getMainLooper())
    internal var best: Location? = null
    private var updating = false

    private val systemListener = SystemLocationUpdateListener(this)

    private val timeout = LocationTimeoutRunnable(this)

    /**
     * Adds the listener and starts locating: with a last known location it gets that at once,
     * otherwise the providers are asked for the current one.
     */
    fun addListener(listener: LocationListener) {
        handler.post {
            if (!listeners.contains(listener)) listeners.add(listener)
            val last = lastKnownLocation()
            if (last != null) {
                deliverAccurate(last)
            } else {
                startUpdates()
            }
        }
    }

    fun removeListener(listener: LocationListener) {
        handler.post {
            listeners.remove(listener)
            if (listeners.isEmpty()) stopUpdates()
        }
    }

    internal fun snapshot(): List<LocationListener> = ArrayList(listeners)

    private fun locationManager(): LocationManager? =
        ContextHolder.getContext()?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    /**
     * The newest last known location among the enabled providers.
     */
    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(): Location? {
        val lm = locationManager() ?: return null
        return try {
            lm.getProviders(true).mapNotNull { lm.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            LogUtil.e("LocationHelper", "no location permission: ${e.message}")
            null
        }
    }

    @SuppressLint("MissingPermission")
    private fun startUpdates() {
        if (updating) return
        val lm = locationManager()
        val providers = try {
            lm?.getProviders(true).orEmpty().filter { it != LocationManager.PASSIVE_PROVIDER }
        } catch (e: SecurityException) {
            emptyList<String>()
        }
        if (lm == null || providers.isEmpty()) {
            deliverAccurate(null)
            return
        }
        best = null
        try {
            providers.forEach { lm.requestLocationUpdates(it, 1000L, 0f, systemListener, Looper.getMainLooper()) }
            updating = true
            handler.postDelayed(timeout, TIMEOUT_MILLIS)
        } catch (e: SecurityException) {
            LogUtil.e("LocationHelper", "no location permission: ${e.message}")
            lm.removeUpdates(systemListener)
            deliverAccurate(null)
        }
    }

    private fun stopUpdates() {
        handler.removeCallbacks(timeout)
        if (updating) {
            locationManager()?.removeUpdates(systemListener)
            updating = false
        }
    }

    internal fun onFix(location: Location) {
        snapshot().forEach { it.recordLocationChanged(location) }
        val previous = best
        if (previous == null || (location.hasAccuracy() && (!previous.hasAccuracy() || location.accuracy < previous.accuracy))) {
            best = location
            snapshot().forEach { it.betterLocationChanged(location) }
        }
        if (!location.hasAccuracy() || location.accuracy <= ACCURATE_METERS) {
            deliverAccurate(location)
        }
    }

    /**
     * Ends this round of locating and hands the result to every listener.
     */
    internal fun deliverAccurate(location: Location?) {
        stopUpdates()
        snapshot().forEach { it.accurateLocationChanged(location) }
    }

    companion object {
        private const val ACCURATE_METERS = 100f
        private const val TIMEOUT_MILLIS = 15000L

        private val shared by lazy { LocationHelper() }

        @JvmStatic
        fun getInstance(): LocationHelper = shared
    }
}
