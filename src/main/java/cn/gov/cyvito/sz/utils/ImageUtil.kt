package cn.gov.cyvito.sz.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * 图片路径工具
 */
object ImageUtil {

    /**
     * The file path of a picture chosen from the album (a content:// or file:// address); null
     * when the address names no file.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getImageAbsolutePath(context: Context, imageUri: Uri?): String? {
        val uri = imageUri ?: return null
        // A file Uri already carries the path, so no query is needed.
        if ("file".equals(uri.scheme, ignoreCase = true)) return uri.path
        val column = MediaStore.MediaColumns.DATA
        // A null cursor, an empty result or a null DATA value all give null. use closes the
        // cursor.
        return context.contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow(column)) else null
        }
    }
}
