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
    private boolean loadState = true;

    /**
     * @param titleBar    where the page title goes, or null to leave the title as set
     * @param progressBar shows the load progress, or null
     */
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
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
            progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // The title of a browser error page means the load failed.
        if (title.contains("404") || title.contains("500") || title.contains("Error")
                || title.contains("找不到网页") || title.contains("网页无法打开")) {
            loadState = false;
            return;
        }
        // A page without a <title> reports its address, which is no title to show.
        if (titleBar != null && !title.startsWith("http") && !title.startsWith("about:")) {
            titleBar.setTitle(title);
        }
    }
}
