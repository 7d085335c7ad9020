/*
 * Turns a tap into a map action: at zoom level 15 a step of -1 asks zoomTo for level 14 with
 * animation, and a step of 0 never zooms but moves to my location.
 */
package cn.gov.cyvito.sz.view.map

import android.view.View

/**
 * One of the standard map buttons: [zoomStep] 0 centres on my location, otherwise zooms by that many levels.
 */
class MapButtonClickListener(private val mapView: MapViewWithButton, private val zoomStep: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (zoomStep == 0) mapView.moveToMyLocation() else mapView.zoomTo(mapView.zoomLevel + zoomStep, true)
    }
}
