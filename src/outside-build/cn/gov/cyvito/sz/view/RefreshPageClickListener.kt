/*
 * Asks the page listener to reload the current page. Without a listener it does nothing.
 */
package cn.gov.cyvito.sz.view

import android.view.View

internal class RefreshPageClickListener(private val view: PageTurningView) : View.OnClickListener {
	override fun onClick(v: View) {
		view.pageChangeListener?.onRefresh(view.currentPage, view.pageCount)
	}
}
