/*
 * A single shared object whose marker-click handler does nothing and returns false.
 * RoleLocationTask uses it.
 */
package cn.gov.cyvito.sz.activity

import com.amap.api.maps.model.Marker
import com.pelbevik.common.map.interfaces.OnMarkerClickListener

/**
 * 空实现地图标记点击监听器
 */
object NoOpMarkerClickListener : OnMarkerClickListener {
    override fun onMarkerClick(marker: Marker): Boolean {
        return false
    }
}
