package com.pelbevik.common.location

/** When the locating round times out, hands the best fix so far (or null) to the helper's listeners. */
internal class LocationTimeoutRunnable(private val helper: LocationHelper) : Runnable {

    override fun run() {
        helper.deliverAccurate(helper.best)
    }
}
