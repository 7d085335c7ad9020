/*
 * Reloads the data in PersionsActivity whenever the paging view reports a page change. Scroll
 * start and scroll end are ignored.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.view.PageTurningView

/**
 * 翻页监听器
 */
class PageTurnListener(private val owner: PersionsPageHost) : PageTurningView.PageChangeListener {

    override fun onPageChanged(from: Int, to: Int) {
        // currentPage is taken from the from argument, and loadPage then receives mode, that page
        // and pageCount.
        owner.activity.currentPage = from
        owner.activity.loadPage(owner.activity.mode, owner.activity.currentPage, owner.activity.pageCount)
    }

    override fun onScrollStart(from: Int, to: Int) {
    }

    override fun onScrollEnd(from: Int, to: Int) {
    }
}
