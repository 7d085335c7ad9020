/*
 * Row click handler: outside select mode it marks the row selected, then it always passes the row
 * and its OrganizationInfo to the listener.
 */
package cn.gov.cyvito.sz.view

import android.view.View
import cn.gov.cyvito.sz.model.OrganizationInfo

internal class OrganizationClickListener(
    private val view: ClickableScrollPathView,
    private val itemView: View,
    private val info: OrganizationInfo
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!view.isSelectMode) {
            view.onItemSelected(itemView)
        }
        view.listener?.onItemClick(itemView, info)
    }
}
