/*
 * A MarkerOverlay for a role's location. Position, icon, title, snippet and type go straight to
 * MarkerOverlay, and activity, roleInfo and label are stored on the instance.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.RoleInfo
import com.amap.api.maps.model.LatLng
import com.pelbevik.common.map.interfaces.OnMarkerClickListener
import com.pelbevik.common.map.model.MarkerIcon
import com.pelbevik.common.overlay.marker.single.MarkerOverlay

class RoleLocationTask(private val activity: MapActivity, private val roleInfo: RoleInfo, private val label: String, latLng: LatLng, drawable: MarkerIcon, title: String, snippet: String, type: Int) : MarkerOverlay(latLng, drawable, title, snippet, type) {
    /**
     * Every instance returns the same singleton, so a tap on this marker gets no handling here.
     */
    override fun getOnMarkerClickListener(): OnMarkerClickListener {
        return NoOpMarkerClickListener
    }
}
