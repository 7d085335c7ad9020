/*
 * Runs once the download succeeds: on Android 8.0 and later it opens the unknown-sources screen
 * for this package with AppDownloadManager.REQUEST_CODE, so the return can be matched by that
 * code; on older versions nothing happens.
 */
package cn.gov.cyvito.sz.activity

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import cn.gov.cyvito.sz.interfaces.AppDownloadSuccessListener
import cn.gov.cyvito.sz.update.AppDownloadManager

/**
 * The app may not install packages yet: opens that setting; MainActivity.onActivityResult installs.
 */
class InstallSettingOpener(private val activity: MainActivity) : AppDownloadSuccessListener {
    override fun downloadSuccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${activity.packageName}"))
            activity.startActivityForResult(intent, AppDownloadManager.REQUEST_CODE)
        }
    }
}
