/*
 * Adapts clusters of SignPoint for the map in CreateOrEditSignPointsActivity. Marker icons and
 * title backgrounds come from the activity, and only a cluster of at most one point gets a title.
 * A tap opens a single point for editing, or opens a picker dialog when several points overlap.
 * Taps are ignored while a point is already being edited or when the activity is not editable.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.dialog.PicketSignPointsDialog
import cn.gov.cyvito.sz.model.SignPoint
import cn.gov.cyvito.sz.view.map.MapViewWithButton
import com.pelbevik.common.map.model.MarkerIcon
import com.pelbevik.common.overlay.cluster.ClusterUtil
import com.pelbevik.common.overlay.cluster.model.Cluster
import com.pelbevik.common.overlay.marker.cluster.adapter.ClusterMarkerAdapter
import com.pelbevik.common.util.LogUtil

class SignPointClusterAdapter(val activity: CreateOrEditSignPointsActivity) : ClusterMarkerAdapter<SignPoint>() {

    override fun getTitleBackgroundResId(t: SignPoint): Int {
        return activity.getTitleBackgroundResId(t)
    }

    override fun getTitle(cluster: Cluster<SignPoint>?): String {
        // A null cluster counts as size 0 and shares this branch with size 1. The top item's name
        // is shown, or an empty string if the name is null. Two or more points show no title.
        if ((cluster?.size ?: 0) <= 1) {
            return ClusterUtil.getTopItem(cluster).name ?: ""
        }
        return ""
    }

    override fun getSnippet(cluster: Cluster<SignPoint>?): String {
        return ""
    }

    override fun onClusterClick(cluster: Cluster<SignPoint>?) {
        // Both guards must hold: no point is open for editing, and editing is allowed.
        if (activity.editingPoint == null && activity.editable) {
            if (cluster != null) {
                if (cluster.size > 1) {
                    LogUtil.debug("CreateOrEditSignPointsActivity", "当前有多个点")
                    // The cluster's items are copied into a new list, sized to the cluster, before
                    // being bound to the dialog.
                    val signPoints = ArrayList<SignPoint>(cluster.size)
                    signPoints.addAll(cluster.items)
                    val dialog = PicketSignPointsDialog(activity)
                    dialog.bindSignPoints(signPoints)
                    // The chosen point comes back through PicketSignPointsCallback, which calls
                    // editSignPoints on this adapter's activity.
                    dialog.setListener(PicketSignPointsCallback(this))
                    dialog.show()
                    // The map is recentered on the cluster's top item while the dialog is shown.
                    activity.findViewById<MapViewWithButton>(R.id.mMapView).moveTo(ClusterUtil.getTopItem(cluster).latLng)
                } else {
                    LogUtil.debug("CreateOrEditSignPointsActivity", "当前为单点")
                    // A cluster of size 1 skips the dialog and goes straight to editing its first
                    // item.
                    activity.editSignPoints(cluster.items.first())
                }
            } else {
                LogUtil.debug("CreateOrEditSignPointsActivity", "当前未获取到点")
            }
        }
    }

    override fun getMarkerIcon(cluster: Cluster<SignPoint>?): MarkerIcon {
        // A null cluster passes size 0 to createMarkerIcon.
        return activity.createMarkerIcon(ClusterUtil.getTopItem(cluster), cluster?.size ?: 0)
    }
}
