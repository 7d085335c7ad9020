/*
 * Logs at debug level the path and content uri the media scanner reports for each scanned file; it
 * keeps no state, so one object serves every scan.
 */
package cn.gov.cyvito.sz.utils

import android.media.MediaScannerConnection
import android.net.Uri
import com.pelbevik.common.util.LogUtil

/** Logs each file the media scanner finishes, with the uri it got (null when the scan failed). */
internal object ScanCompletedLogListener : MediaScannerConnection.OnScanCompletedListener {

    override fun onScanCompleted(path: String?, uri: Uri?) {
        LogUtil.d("MediaScanner", "scanned $path -> $uri")
    }
}
