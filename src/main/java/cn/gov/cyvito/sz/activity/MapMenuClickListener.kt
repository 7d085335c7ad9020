/*
 * Each click opens MapActivity's drawer layout dlMenu from the left edge, ignoring which view was
 * clicked.
 */
package cn.gov.cyvito.sz.activity

import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.view.View

import cn.gov.cyvito.sz.R

internal class MapMenuClickListener(private val activity: MapActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.findViewById<DrawerLayout>(R.id.dlMenu).openDrawer(Gravity.LEFT)
    }
}
