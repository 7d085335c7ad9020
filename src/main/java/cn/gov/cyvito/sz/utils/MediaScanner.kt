/*
 * Adds a saved picture to the album by passing its path and MIME type to the system media scanner;
 * callers share one instance through getInstace.
 */
package cn.gov.cyvito.sz.utils

import android.media.MediaScannerConnection
import android.webkit.MimeTypeMap
import com.pelbevik.common.util.ContextHolder

/**
 * 媒体库扫描：保存的图片加入相册
 */
class MediaScanner private constructor() {

    /**
     * Asks the media scanner to add the picture at path to the media store (the album).
     */
    fun scanPicture(path: String) {
        val extension = MimeTypeMap.getFileExtensionFromUrl(path)
        // The type comes from the path's extension, so "x.png" gives image/png. An unknown or
        // missing extension falls back to image/jpeg.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "image/jpeg"
        // The application context is passed, so no activity is held while the scan runs.
        // Completion goes to ScanCompletedLogListener.
        MediaScannerConnection.scanFile(ContextHolder.getAppContext(), arrayOf(path), arrayOf(mimeType), ScanCompletedLogListener)
    }

    companion object {
        private val instance = MediaScanner()

        @JvmStatic
        fun getInstace(): MediaScanner = instance
    }
}
