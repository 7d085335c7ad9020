/*
 * Keeps a versioned JSON configuration in SharedPreferences and brings it up to date from a
 * server. restore() reads the kept version at start-up. init() fetches the server version,
 * downloads the document only when that version differs, and stores both before marking the
 * manager initialized. initialized and version are volatile because init runs on a background
 * thread while other threads read them.
 */
package cn.gov.cyvito.sz.config

import android.content.Context
import android.content.SharedPreferences
import cn.gov.cyvito.sz.utils.JsonUtil
import cn.gov.cyvito.sz.utils.http.OkHttpUtil
import com.pelbevik.common.util.ContextHolder
import com.pelbevik.common.util.LogUtil

/**
 * The client configuration: a JSON object document with a version. The document is downloaded
 * only when the server's version differs from the kept one; both are kept in SharedPreferences.
 */
class ConfigManager {

    @Volatile
    private var initialized = false

    @Volatile
    private var version: String? = null

    private fun prefs(): SharedPreferences =
        ContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** True once the configuration was checked against a server in this run. */
    fun isInitialized(): Boolean = initialized

    /** Takes up the version kept from an earlier run, without network. */
    fun restore() {
        val prefs = prefs()
        // A version is taken up only when a document is kept with it, so a version kept alone
        // still forces a download.
        if (prefs.getString(KEY_DOCUMENT, null) != null) {
            version = prefs.getString(KEY_VERSION, null)
        }
    }

    /**
     * Blocking: reads the version at versionUrl and, when it is new, the document at baseUrl.
     * Returns whether the configuration is now current.
     */
    @Synchronized
    fun init(baseUrl: String, versionUrl: String): Boolean {
        // An empty or blank answer counts as no server, and the caller may then try another root.
        val serverVersion = OkHttpUtil.getSync(null, versionUrl, null).trim()
        if (serverVersion.isEmpty()) {
            LogUtil.d(TAG, "no config version at $versionUrl")
            return false
        }
        // Example: kept version 7 and server version 7 skip the download and still return true.
        if (serverVersion != version) {
            val document = OkHttpUtil.getSync(null, baseUrl, null)
            // A document that does not parse as a JSON object is not stored, so the kept one stays
            // in use.
            if (JsonUtil.readClass(document, Map::class.java) == null) {
                LogUtil.d(TAG, "no config document at $baseUrl")
                return false
            }
            prefs().edit().putString(KEY_VERSION, serverVersion).putString(KEY_DOCUMENT, document).apply()
            version = serverVersion
        }
        initialized = true
        return true
    }

    private companion object {
        const val TAG = "ConfigManager"
        const val PREFS_NAME = "sz_config"
        const val KEY_VERSION = "version"
        const val KEY_DOCUMENT = "document"
    }
}
