/*
 * Page listener for the persons list. Both select and change events store the position as
 * currentPage and reload that page using the current query and page size. An indicator tap opens a
 * jump dialog only when its position is above 1.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.dialog.PageJumpDialog
import cn.gov.cyvito.sz.view.PageTurningView

class PersionsPageListener(private val activity: PersionsActivity) : PageTurningView.PageChangeListener {

    override fun onPageSelected(position: Int, status: Int) {
        activity.currentPage = position
        activity.loadPersions(activity.queryKey, activity.currentPage, activity.pageSize)
    }

    override fun onPageChanged(position: Int, status: Int) {
        activity.currentPage = position
        activity.loadPersions(activity.queryKey, activity.currentPage, activity.pageSize)
    }

    override fun onPageIndicatorClick(current: Int, position: Int) {
        if (position > 1) {
            val pageJumpDialog = PageJumpDialog(activity)
            pageJumpDialog.setPageInfo(current, position)
            pageJumpDialog.setOnPageJumpListener(PageTurnListener(this))
            pageJumpDialog.show()
        }
    }
}
