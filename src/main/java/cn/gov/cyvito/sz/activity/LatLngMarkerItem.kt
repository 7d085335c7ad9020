/*
 * Map marker item that carries an extra LatLng alongside the position, icon, title, snippet and
 * scale factors it hands to MarkerItem.
 */
package cn.gov.cyvito.sz.activity

import com.amap.api.maps.model.LatLng
import com.pelbevik.common.map.interfaces.MarkerListener
import com.pelbevik.common.map.model.MarkerIcon
import com.pelbevik.common.overlay.marker.item.MarkerItem

/**
 * latLng is a separate public property and need not equal position, which is what the base item
 * receives.
 */
class LatLngMarkerItem(val latLng: LatLng,
                       position: LatLng,
                       style: MarkerIcon,
                       title: String,
                       snippet: String,
                       widthScaleFactor: Float,
                       heightScaleFactor: Float)
    : MarkerItem(position, style, title, snippet, widthScaleFactor, heightScaleFactor) {

    /**
     * Null means this item supplies no marker listener of its own.
     */
    override fun getMarkerCallback(): MarkerListener? {
        return null
    }
}
