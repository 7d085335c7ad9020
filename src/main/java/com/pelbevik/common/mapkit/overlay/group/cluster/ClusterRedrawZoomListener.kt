/*
 * Ignores both zoom values: any zoom change reclusters fully, because screen distances between
 * items change with the zoom.
 */
package com.pelbevik.common.mapkit.overlay.group.cluster

import com.pelbevik.common.map.interfaces.OnZoomChangeListener

/** Clusters and draws the drawer's items again whenever the map's zoom changes. */
internal class ClusterRedrawZoomListener(private val drawer: ClusterDrawer<*>) : OnZoomChangeListener {

    override fun onZoomChange(preZoom: Float, thisZoom: Float) {
        drawer.redraw()
    }
}
