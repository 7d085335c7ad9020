/*
 * Called when back finds no page history left, it finishes MainActivity.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.view.webview.TitleWebView

/**
 * Back with no page history left closes the web screen.
 */
class MainPageBackListener(private val activity: MainActivity) : TitleWebView.PageListener {
    override fun onBack() {
        activity.finish()
    }
}
