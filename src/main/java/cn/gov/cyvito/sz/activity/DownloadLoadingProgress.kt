/*
 * Example: 512 of 2048 shows 25 percent; the product is taken as a Long so large sizes cannot
 * overflow, and a total of 0 or less shows 0.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.interfaces.OnUpdateListener

/**
 * Shows the download progress in the loading dialog and closes it when the apk is complete.
 */
class DownloadLoadingProgress(private val activity: MainActivity) : OnUpdateListener {
    override fun update(downloaded: Int, total: Int) {
        if (total > 0 && downloaded >= total) {
            activity.dismissLoading()
        } else {
            activity.updateLoading("正在下载新版本", if (total > 0) (downloaded.toLong() * 100 / total).toInt() else 0)
        }
    }
}
