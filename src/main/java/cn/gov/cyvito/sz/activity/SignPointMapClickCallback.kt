package cn.gov.cyvito.sz.activity

import com.amap.api.maps.model.LatLng
import com.pelbevik.common.map.interfaces.MapClickListener

/**
 * 地图单机监听
 */
internal class SignPointMapClickCallback constructor(val activity: CreateOrEditSignPointsActivity) : MapClickListener {

    /**
     * The tapped position is ignored; a tap off the markers ends editing the current point.
     */
    override fun onMapClick(latLng: LatLng?) {
        activity.finishEditPoint()
    }
}
