/*
 * Base for layers that keep a map, a copied item list and an enabled flag. Each setter stores its
 * value and calls refresh at once, so the setters can be called in any order.
 */
package com.pelbevik.common.maps.layer.marker.base

import com.pelbevik.common.map.interfaces.MapPoint
import com.pelbevik.common.map.view.PelbevikMapView

/**
 * A layer of markers for a list of items on a map view. It draws while it is on a map and enabled;
 * the subclass draws in [refresh].
 */
abstract class MarkerLayer<T : MapPoint> {

    protected var map: PelbevikMapView? = null
        private set
    protected var data: List<T> = emptyList()
        private set
    protected var enabled = true
        private set

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        refresh()
    }

    fun addToMap(map: PelbevikMapView) {
        this.map = map
        refresh()
    }

    fun setData(data: List<T>?) {
        // The list is copied, and null becomes an empty list.
        this.data = data?.toList() ?: emptyList()
        refresh()
    }

    /** Draws [data] on [map] as [enabled] says. */
    protected abstract fun refresh()
}
