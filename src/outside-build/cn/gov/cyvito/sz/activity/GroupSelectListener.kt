/*
 * On a click, passes this listener's OrganizationInfo to select on the host's adapter.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.model.OrganizationInfo

internal class GroupSelectListener(private val host: GroupSelectionHost, private val info: OrganizationInfo) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        host.adapter.select(info)
    }
}
