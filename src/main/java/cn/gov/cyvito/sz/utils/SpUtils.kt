/*
 * Reads and writes the app's settings in one private SharedPreferences file, which is opened again
 * on every call through the process-wide context. Each setter writes with apply, so later reads
 * see the change at once while the disk write happens in the background. The user info is stored
 * as the JSON text it is given and is parsed into ResUserInfo only when read. DeviceToken is a
 * plain holder that is not stored by any code here.
 */
package cn.gov.cyvito.sz.utils

import android.content.Context
import android.content.SharedPreferences
import cn.gov.cyvito.sz.model.ResUserInfo
import com.pelbevik.common.util.ContextHolder

/**
 * App settings kept in SharedPreferences: the session, the signed-in user, consent flags and the
 * apk download state.
 */
object SpUtils {

    private const val PREFS_NAME = "sz_settings"
    private const val KEY_SESSION_ID = "sessionId"
    private const val KEY_USER_INFO = "userInfo"
    private const val KEY_APK_DOWNLOAD_ID = "apkDownloadId"
    private const val KEY_APK_TOTAL_LENGTH = "apkTotalLength"

    /**
     * getSharedPreferences returns the same cached instance for the same name within a process, so
     * calling it on every access is cheap.
     */
    private fun prefs(): SharedPreferences =
        ContextHolder.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The session the web page signed in with, or null. */
    @JvmStatic
    val sessionId: String?
        get() = prefs().getString(KEY_SESSION_ID, null)

    /** Null signs out. */
    @JvmStatic
    fun saveSessionId(sessionId: String?) {
        val editor = prefs().edit()
        // Removing the key, rather than storing null, makes sessionId read back as null.
        if (sessionId == null) editor.remove(KEY_SESSION_ID) else editor.putString(KEY_SESSION_ID, sessionId)
        editor.apply()
    }

    /**
     * With nothing saved, null text is passed to JsonUtil.readClass.
     */
    @JvmStatic
    fun getUserInfo(): ResUserInfo? =
        JsonUtil.readClass(prefs().getString(KEY_USER_INFO, null), ResUserInfo::class.java)

    /** The user info as JSON; null forgets the user. */
    @JvmStatic
    fun saveUserInfo(userInfo: String?) {
        val editor = prefs().edit()
        if (userInfo == null) editor.remove(KEY_USER_INFO) else editor.putString(KEY_USER_INFO, userInfo)
        editor.apply()
    }

    /**
     * Reads a flag under any key the caller chooses, in the same file; defValue comes back when
     * the key was never saved.
     */
    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs().getBoolean(key, defValue)

    @JvmStatic
    fun saveBoolean(key: String, value: Boolean) {
        prefs().edit().putBoolean(key, value).apply()
    }

    /** DownloadManager id of the apk being downloaded, -1 when none. */
    @JvmStatic
    fun getApkDownloadId(): Long = prefs().getLong(KEY_APK_DOWNLOAD_ID, -1L)

    @JvmStatic
    fun saveApkDownloadId(downloadId: Long) {
        // Overwrites the previous id; getApkDownloadId returns its default of -1 only while no id
        // has been saved yet.
        prefs().edit().putLong(KEY_APK_DOWNLOAD_ID, downloadId).apply()
    }

    /** Size in bytes of the apk being downloaded, as DownloadManager reports it. */
    @JvmStatic
    fun saveApkTotalLength(length: Long) {
        // Kept as a long, so sizes past the Int range still fit.
        prefs().edit().putLong(KEY_APK_TOTAL_LENGTH, length).apply()
    }

    /** A push token and the push service (product) that issued it. */
    class DeviceToken(var deviceToken: String?, var tokenType: String?)
}
