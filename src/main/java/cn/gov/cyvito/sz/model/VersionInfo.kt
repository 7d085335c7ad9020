/*
 * Describes the newest release the server reports. checkVersion compares its versionCode with the
 * installed app's to decide whether the update is offered, and whether it may be skipped.
 */
package cn.gov.cyvito.sz.model

import com.pelbevik.common.util.ContextHolder
import java.io.Serializable

/**
 * The newest app release: its version, download address and the MD5 of the apk file.
 */
data class VersionInfo(
    var versionCode: Int = 0,
    var versionName: String? = null,
    var downloadUrl: String? = null,
    var md5: String? = null,
    var forceUpdate: Boolean = false
) : Serializable {

    /**
     * Compares with the installed version: 0 up to date, 1 an update that must be installed,
     * 2 an update that may be skipped.
     */
    fun checkVersion(): Int {
        val context = ContextHolder.getContext()
        @Suppress("DEPRECATION")
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        return when {
            // Example: installed 5 and versionCode 5 gives 0, even with forceUpdate set.
            // versionCode 6 gives 1 with forceUpdate, otherwise 2.
            versionCode <= installed -> 0
            forceUpdate -> 1
            else -> 2
        }
    }
}
