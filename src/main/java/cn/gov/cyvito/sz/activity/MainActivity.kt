/*
 * Hosts a TitleWebView as the app's web container, opening EXTRA_URL or else the home URL, and
 * walking page history on back before the screen closes. It also runs the update flow.
 * checkNewVersion asks the server through HttpApi.getAppConfig. startDownload hands a VersionInfo
 * to one lazily created AppDownloadManager. onActivityResult installs the APK once the user
 * returns from the install-unknown-apps setting. The share permission result is routed to
 * WXEntryActivity.shareApp.
 */
package cn.gov.cyvito.sz.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.ProgressBar
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.ServerUrls
import cn.gov.cyvito.sz.interfaces.OnUpdateListener
import cn.gov.cyvito.sz.model.VersionInfo
import cn.gov.cyvito.sz.transfer.HttpApi
import cn.gov.cyvito.sz.update.AppDownloadManager
import cn.gov.cyvito.sz.view.webview.TitleWebView
import cn.gov.cyvito.sz.view.webview.X5WebChromeClient
import cn.gov.cyvito.sz.wxapi.WXEntryActivity
import com.pelbevik.common.util.ActivityUtil
import com.pelbevik.common.util.ToastUtil
import kotlinx.android.synthetic.main.activity_main.*
import java.io.File

/**
 * 主页面：网页容器。无参数启动时打开首页，[launch] 打开指定的网页（子页面由网页通过 backFrom* 关闭）
 */
class MainActivity : TemplateActivity() {

    /**
     * Created on the first startDownload and reused after that; while it is null, no download was
     * started and the install-setting result is ignored.
     */
    private var appDownloadManager: AppDownloadManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        titleWebView.markActivity(this)
        titleWebView.setWebChromeClient(X5WebChromeClient(mTitleBar, findViewById<ProgressBar>(R.id.pbProgress)))
        // Back with no page history left closes this screen.
        titleWebView.setPageListener(MainPageBackListener(this))
        titleWebView.setOnExitListener(MainExitListener(this))
        // A missing extra falls back to ServerUrls.homeUrl, which is how a plain start opens the
        // home page.
        titleWebView.setUrl(TitleWebView.MyUrl(intent.getStringExtra(EXTRA_URL) ?: ServerUrls.homeUrl))
    }

    override fun onResume() {
        super.onResume()
        titleWebView.onResume()
    }

    override fun onPause() {
        super.onPause()
        titleWebView.onPause()
    }

    override fun onBackPressed() {
        // Back steps through the page history first and leaves the screen only when none is left.
        if (titleWebView.canGoBack()) {
            titleWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Only a manager created by startDownload is unregistered, before the activity is torn
        // down.
        appDownloadManager?.unregister()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == SHARE_REQUEST_CODE) {
            // all() on an empty array is true, so an empty grantResults from an interrupted
            // request must be counted as denied.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                WXEntryActivity.shareApp(this, titleWebView.shareParams)
            } else {
                ToastUtil.show("没有存储权限，无法分享", false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from the "install unknown apps" setting: install once it is allowed.
        if (requestCode == AppDownloadManager.REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = appDownloadManager ?: return
            // canRequestPackageInstalls exists from API 26, hence the Build.VERSION_CODES.O check
            // above.
            if (packageManager.canRequestPackageInstalls()) {
                // The APK path is rebuilt from the same manager's downloadDir and apkFileName that
                // the download used.
                manager.installApk(this, File(manager.downloadDir, manager.apkFileName).absolutePath)
            } else {
                ToastUtil.show("未允许安装应用，无法完成更新", false)
            }
        }
    }

    /**
     * Asks the server for the newest version; when it is newer [AppDownloadManager] downloads,
     * checks and installs it.
     *
     * @param listener gets the download progress; null shows it in the loading dialog
     * @param showLatest also tell the user when the app is up to date or the check failed
     */
    fun checkNewVersion(listener: OnUpdateListener?, showLatest: Boolean) {
        // The callback gets this activity, the listener and showLatest, so a newer version can
        // lead back to startDownload.
        HttpApi.getAppConfig(VersionCheckCallback(this, listener, showLatest))
    }

    fun startDownload(versionInfo: VersionInfo, listener: OnUpdateListener?) {
        // Reusing the manager keeps a single registration, which onDestroy then unregisters.
        val manager = appDownloadManager ?: AppDownloadManager(this).also { appDownloadManager = it }
        manager.setVersionInfo(versionInfo)
        // Without a caller listener, DownloadLoadingProgress reports progress into the loading
        // dialog opened just below.
        manager.setUpdateListener(listener ?: DownloadLoadingProgress(this))
        manager.setDownloadSuccessListener(InstallSettingOpener(this))
        // The dialog appears only when no listener was given, matching the DownloadLoadingProgress
        // choice above.
        if (listener == null) showLoading("正在下载新版本")
        manager.startDownload(versionInfo.downloadUrl, getString(R.string.app_name), "正在下载新版本")
    }

    companion object {
        /** The web page to open instead of the home page. */
        const val EXTRA_URL = "EXTRA_URL"

        /** TitleWebView's shareApp asks for the share permissions with this code. */
        const val SHARE_REQUEST_CODE = 124

        /**
         * Opens the web page at url in a new main screen.
         */
        @JvmStatic
        fun launch(context: Context, url: String) {
            // The URL goes in EXTRA_URL, which onCreate reads in place of the home URL.
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            ActivityUtil.startActivity(context, intent)
        }
    }
}
