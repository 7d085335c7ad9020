/*
 * Full-screen dialog that shows a web page with JavaScript and DOM storage enabled; the page can
 * close it through the bridge object registered as pelbevik.
 */
package cn.gov.cyvito.sz.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import android.webkit.WebView

/**
 * 全屏网页弹窗（用户协议、隐私政策）：页面通过 window.pelbevik.goBack() 关闭它，返回键也可关闭
 */
@SuppressLint("SetJavaScriptEnabled")
class WebDialog(activity: Activity, url: String) : BaseDialog(activity) {

    /**
     * The page's back button.
     */
    interface JsBackListener {
        fun goBack()
    }

    private val webView = WebView(activity)

    init {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = DefaultWebViewClient()
        webView.addJavascriptInterface(WebJsBackBridge(this), "pelbevik")
        setContentView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The window size is set as well, because the content's layout params alone do not widen a
        // dialog window.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView.loadUrl(url)
    }

    override fun onStop() {
        super.onStop()
        // Dialog.onStop runs on dismiss, so the WebView and its page are released whenever the
        // dialog closes.
        webView.destroy()
    }
}
