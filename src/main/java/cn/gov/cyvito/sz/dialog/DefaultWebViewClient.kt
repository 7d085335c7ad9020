/*
 * Returning false from shouldOverrideUrlLoading lets the WebView load every requested URL itself
 * instead of the app handling it.
 */
package cn.gov.cyvito.sz.dialog

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 默认的WebViewClient
 */
class DefaultWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        return false
    }
}
