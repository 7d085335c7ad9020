/*
 * Renders clusters of RoleInfo on the map screen, delegating icons and title backgrounds to
 * MapActivity. A cluster of one item is titled with its role's name or bound device, and larger
 * clusters get no title. Tapping a larger cluster opens a role list dialog, whose choice leads to
 * the role detail. Tapping a single item shows its detail directly.
 */
package cn.gov.cyvito.sz.activity

import android.text.TextUtils
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.dialog.RoleListDialog
import cn.gov.cyvito.sz.model.RoleInfo
import com.pelbevik.common.map.model.MarkerIcon
import com.pelbevik.common.map.view.BaseMapView
import com.pelbevik.common.overlay.marker.render.cluster.ClusterRenderer
import com.pelbevik.common.overlay.util.ClusterUtil
import com.pelbevik.common.overlay.util.cluster.Cluster

class RoleClusterRenderer(val activity: MapActivity) : ClusterRenderer<RoleInfo>() {

    override fun getClusterSnippet(cluster: Cluster<RoleInfo>?): String {

        // Clusters never show a snippet.
        return ""
    }

    override fun getClusterIcon(cluster: Cluster<RoleInfo>?): MarkerIcon {

        // The icon is built from the cluster's top item and its size, which is 0 when the cluster
        // is null.
        return activity.buildMarkerIcon(ClusterUtil.getTopItem(cluster), cluster?.size ?: 0)
    }

    override fun getTitleBackgroundResId(item: RoleInfo): Int {

        return activity.getTitleBackgroundResId(item.handleRoleType())
    }

    override fun getClusterTitle(cluster: Cluster<RoleInfo>?): String {
        // Only a null or single-item cluster gets a title; anything larger returns an empty
        // string.
        if ((cluster?.size ?: 0) <= 1) {
            val role = ClusterUtil.getTopItem(cluster)
            // For a bound role with onlineType 2, a non-empty bound device name wins, then the
            // serial number, then the role name.
            if (role.isBind && role.onlineType == 2) {
                return if (!TextUtils.isEmpty(role.bindDeviceName))
                    role.bindDeviceName ?: ""
                else if (!TextUtils.isEmpty(role.serialNumber))
                    role.serialNumber ?: ""
                else
                    role.name
            } else {
                return role.name
            }
        }
        return ""
    }


    override fun onClusterClick(cluster: Cluster<RoleInfo>?) {
        if (cluster != null) {
            // The map moves to the top item's position while the dialog lists a copy of the
            // cluster's items.
            if (cluster.size > 1) {
                val roles = ArrayList<RoleInfo>(cluster.size)
                roles.addAll(cluster.items)
                RoleListDialog(activity, roles, RoleSelectListener(this)).show()
                activity.findViewById<BaseMapView>(R.id.mvMap).moveTo(
                        ClusterUtil.getTopItem(cluster).latLng)
            } else {
                // A single-item cluster skips the dialog; a null cluster does nothing.
                val info = ClusterUtil.getTopItem(cluster)
                activity.showRoleDetail(info)
            }
        }
    }
}
