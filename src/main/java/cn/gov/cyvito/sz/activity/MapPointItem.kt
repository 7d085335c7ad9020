/*
 * Wraps MarkerItem for map points and forwards position, item type, title, snippet and both
 * offsets unchanged. getMarkerCallback returns null, so these markers carry no marker callback.
 */
package cn.gov.cyvito.sz.activity

import com.amap.api.maps.model.LatLng
import com.pelbevik.common.map.interfaces.MarkerCallback
import com.pelbevik.common.map.model.MapItemType
import com.pelbevik.common.mapkit.overlay.marker.MarkerItem

class MapPointItem internal constructor(latLng: LatLng, itemType: MapItemType, title: String, snippet: String, xOff: Float, yOff: Float) : MarkerItem(latLng, itemType, title, snippet, xOff, yOff) {
    override fun getMarkerCallback(): MarkerCallback? {
        return null
    }
}
