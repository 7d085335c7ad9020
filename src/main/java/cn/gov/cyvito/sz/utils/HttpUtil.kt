/*
 * Tells web addresses apart from other schemes.
 */
package cn.gov.cyvito.sz.utils

/**
 * URL helpers.
 */
object HttpUtil {

    /** True for an http or https address (any letter case), which the web view loads itself. */
    @JvmStatic
    fun isNetworkUrl(url: String?): Boolean {
        if (url == null) return false
        return url.startsWith("http://", ignoreCase = true) || url.startsWith("https://", ignoreCase = true)
    }
}
