/*
 * Mirrors the web view's progress and title into the views passed to the constructor and holds one
 * load flag for other code to read and set. Both views are used on every callback, so neither may
 * be null.
 */
package cn.gov.cyvito.sz.view.webview;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import cn.gov.cyvito.sz.view.TitleBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client of TitleWebView: shows the page title in the title bar and the load progress in
 * the progress bar, and keeps the load state that TitleWebView reads when a page finishes (false
 * once a load has failed: the not-found page is shown instead of the page).
 */
public class X5WebChromeClient extends WebChromeClient {

    private final TitleBar titleBar;
    private final ProgressBar progressBar;
    /**
     * Starts true and changes only through setLoadState.
     */
    private boolean loadState = true;

    public X5WebChromeClient(TitleBar titleBar, ProgressBar progressBar) {
        this.titleBar = titleBar;
        this.progressBar = progressBar;
    }

    public boolean isLoadState() {
        return loadState;
    }

    public void setLoadState(boolean loadState) {
        this.loadState = loadState;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        progressBar.setProgress(newProgress);
        // Visible while loading, and INVISIBLE rather than GONE at 100 so the layout keeps its
        // space.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A page without a <title> reports its address, which is no title to show.
        if (!TextUtils.isEmpty(title) && !title.startsWith("http") && !title.startsWith("about:")) {
            titleBar.setTitle(title);
        }
    }
}
