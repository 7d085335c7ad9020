/*
 * Connects the three menu items from the inflated layout to small click listeners, and each of
 * them calls one method of the listener held here. Because every click reads the listener again,
 * it may be set before or after inflation, and taps do nothing while it is unset.
 */
package cn.gov.cyvito.sz.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import cn.gov.cyvito.sz.R

/**
 * 地图侧滑筛选菜单：人员类型(ctvMemberShow)、部门(ctvOrganization)、隐藏设备(ctvDeviceHide)三项，
 * 点击交给 [DrawerMenuListener]。三项由布局写在本视图内。
 */
class MapDrawerMenuView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    var listener: DrawerMenuListener? = null
        private set

    interface DrawerMenuListener {
        fun onSelectRoleClick(view: View)
        fun onSelectOrganizationClick(view: View)
        fun onHideDeviceClick(view: View)
    }

    override fun onFinishInflate() {
        // The items exist only after inflation finishes, so they are looked up here; a missing id
        // makes setOnClickListener throw on null.
        super.onFinishInflate()
        findViewById<View>(R.id.ctvMemberShow).setOnClickListener(MapDrawerRoleClickListener(this))
        findViewById<View>(R.id.ctvOrganization).setOnClickListener(MapDrawerOrganizationClickListener(this))
        findViewById<View>(R.id.ctvDeviceHide).setOnClickListener(MapDrawerHideDeviceClickListener(this))
    }

    fun setListener(listener: DrawerMenuListener) {
        this.listener = listener
    }
}
