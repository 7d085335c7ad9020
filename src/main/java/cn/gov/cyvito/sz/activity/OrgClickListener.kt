/*
 * Passes the tapped organization to the adapter's selectListener when clicked, and does nothing if
 * that listener is null.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.model.OrganizationInfo

class OrgClickListener(
        private val owner: OrganizationAdapter,
        private val organization: OrganizationInfo): View.OnClickListener{
    override fun onClick(v: View?) {
        owner.selectListener?.onItemSelected(organization)
    }
}
