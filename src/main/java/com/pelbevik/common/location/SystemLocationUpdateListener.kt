package com.pelbevik.common.location

import android.location.Location
import android.location.LocationListener as AndroidLocationListener
import android.location.LocationManager
import android.os.Bundle

/** Passes the system's location fixes and GPS switching on or off to the helper and its listeners. */
internal class SystemLocationUpdateListener(private val helper: LocationHelper) : AndroidLocationListener {

    override fun onLocationChanged(location: Location) {
        helper.onFix(location)
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String) {
        if (provider == LocationManager.GPS_PROVIDER) helper.snapshot().forEach { it.gpsConnectChanged(true) }
    }

    override fun onProviderDisabled(provider: String) {
        if (provider == LocationManager.GPS_PROVIDER) helper.snapshot().forEach { it.gpsConnectChanged(false) }
    }
}
