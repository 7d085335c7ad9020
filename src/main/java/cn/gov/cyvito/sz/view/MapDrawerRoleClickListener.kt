/*
 * Passes a tap on the person-type item to the menu's listener; it is read at tap time, so a later
 * setListener still applies.
 */
package cn.gov.cyvito.sz.view

import android.view.View

internal class MapDrawerRoleClickListener(private val view: MapDrawerMenuView) : View.OnClickListener {
	override fun onClick(v: View) {
		// Does nothing without a listener; passes on the tapped view.
		view.listener?.onSelectRoleClick(v)
	}
}
