/*
 * Decrements currentPage and reports it with pageCount to onPrevious. Without a listener nothing
 * changes.
 */
package cn.gov.cyvito.sz.view

import android.view.View

internal class PreviousPageClickListener(private val view: PageTurningView) : View.OnClickListener {
	override fun onClick(v: View) {
		view.pageChangeListener?.let {
			view.currentPage--
			it.onPrevious(view.currentPage, view.pageCount)
		}
	}
}
