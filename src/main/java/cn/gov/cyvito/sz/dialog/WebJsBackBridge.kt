/*
 * Exposes goBack to page JavaScript through @JavascriptInterface. Each call from the page
 * dismisses the WebDialog this class holds.
 */
package cn.gov.cyvito.sz.dialog

import android.webkit.JavascriptInterface

/**
 * 转发javaScript返回按钮点击事件的监听器
 */
class WebJsBackBridge(private val dialog: WebDialog) : WebDialog.JsBackListener {
    @JavascriptInterface
    override fun goBack() {
        dialog.dismiss()
    }
}
