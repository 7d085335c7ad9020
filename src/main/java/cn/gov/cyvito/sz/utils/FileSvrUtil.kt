/*
 * Computes a file's MD5 so a downloaded file can be compared with a known hash.
 */
package cn.gov.cyvito.sz.utils

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest

/**
 * File checks for downloaded files.
 */
object FileSvrUtil {

    /** The file's MD5 as 32 lower-case hex digits, or null when it cannot be read. */
    @JvmStatic
    fun getMD5(file: File): String? {
        // Directories and missing files give null without opening anything.
        if (!file.isFile) return null
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    // Only the bytes actually read go into the digest, so a short last block adds
                    // no stale buffer data.
                    digest.update(buffer, 0, read)
                }
            }
            // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as "ff".
            // The 16 digest bytes give 32 characters.
            digest.digest().joinToString("") { String.format("%02x", it.toInt() and 0xff) }
        } catch (e: IOException) {
            null
        }
    }
}
