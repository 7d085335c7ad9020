/*
 * A tap on a breadcrumb node first makes the path view trim itself at the tapped view. The
 * activity then loads that department's children by its id, so the path and the list show the same
 * level.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.model.OrganizationInfo
import cn.gov.cyvito.sz.view.ClickableScrollPathView
import kotlinx.android.synthetic.main.activity_organization.*

/**
 * A tap on a path node goes back to that department: the nodes after it are dropped and its
 * children are loaded.
 */
class PathChangeListener(private val activity: OrganizationActivity) : ClickableScrollPathView.OnItemClickListener {
    override fun onItemClick(view: View, info: OrganizationInfo) {
        activity.cspvPathView.onItemSelected(view)
        activity.loadChildOrganizations(info.id)
    }
}
