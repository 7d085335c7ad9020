/*
 * Builds every server address once, when the object is first used, by appending fixed paths to a
 * base string read from the app's resources through ContextHolder, so a context must already be
 * held there before any address is read. The @JvmField and @JvmStatic members give Java callers
 * static access. voiceId is the only value computed fresh on each read, from the stored user info.
 * updateVoiceServer starts a current-user request whose answer goes to a shared private result
 * object that only logs.
 */
package cn.gov.cyvito.sz

import android.content.Context
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.ResUserInfo
import cn.gov.cyvito.sz.transfer.HttpApi
import cn.gov.cyvito.sz.utils.SpUtils
import com.pelbevik.common.util.ContextHolder
import com.pelbevik.common.util.LogUtil

/**
 * Every server address the app uses, all under one base: the string resource server_base_url
 * (no trailing slash). With base B:
 * - API calls: B/<path> as HttpApi builds them (B/mpmt-user/..., B/mpmt-patrol/..., B/mpmt-message/...)
 * - SIGNATURE_URL B/auth/signature (text), AUTH_URL B/auth (real-name auth service)
 * - WS_URL B/ws/address: its response header `ws` is the map socket address
 * - config servers PRIMARY_URL B/config and, as fallback, SECONDARY_URL B/standby/config, serving
 *   /version (text) and /app.json (JSON object); ConfigUrls points at the primary one
 * - versionUrl B/app/version.json (VersionInfo JSON)
 * - web pages: homeUrl B/h5/index.html, organizationUrl B/h5/organization.html,
 *   getOrderListUrl() B/h5/order.html, getPersonActiveMapUrl() B/h5/person-active-map.html,
 *   policyUrl B/h5/policy.html, privacyUrl B/h5/privacy.html (AppConfig)
 * - map tiles: defaultTileUrl B/tiles/{z}/{x}/{y}.png, trackTileUrl B/tiles/track/{z}/{x}/{y}.png (AppConfig)
 */
object ServerUrls {

    /**
     * trimEnd drops every trailing slash, so a base ending in "api//" becomes one ending in "api",
     * and each path below joins with exactly one slash.
     */
    @JvmField
    val baseUrl: String = ContextHolder.getContext().getString(R.string.server_base_url).trimEnd('/')

    @JvmField
    val SIGNATURE_URL = "$baseUrl/auth/signature"

    @JvmField
    val AUTH_URL = "$baseUrl/auth"

    @JvmField
    val WS_URL = "$baseUrl/ws/address"

    @JvmField
    val PRIMARY_URL = "$baseUrl/config"

    @JvmField
    val SECONDARY_URL = "$baseUrl/standby/config"

    /** Paths of the configuration document and its version under a config server. */
    internal const val CONFIG_DOCUMENT_PATH = "/app.json"
    internal const val CONFIG_VERSION_PATH = "/version"

    @JvmField
    val versionUrl = "$baseUrl/app/version.json"

    /** The web home page. */
    @JvmField
    val homeUrl = "$baseUrl/h5/index.html"

    @JvmField
    val organizationUrl = "$baseUrl/h5/organization.html"

    /**
     * Internal, and read by callers through AppConfig's getters.
     */
    internal val policyUrl = "$baseUrl/h5/policy.html"
    internal val privacyUrl = "$baseUrl/h5/privacy.html"
    internal val defaultTileUrl = "$baseUrl/tiles/{z}/{x}/{y}.png"
    internal val trackTileUrl = "$baseUrl/tiles/track/{z}/{x}/{y}.png"

    /** The environment the web page last chose (setPhotoMode); 0 by default. */
    @JvmField
    var currentEnvironment: Int = 0

    /** This client's id in voice groups: the signed-in user's id, 0 while no user is known. */
    val voiceId: Long
        get() = SpUtils.getUserInfo()?.data?.id?.toLong() ?: 0L

    /**
     * Unlike the fields above, these two addresses are rebuilt on each call, though always from
     * the same fixed base.
     */
    @JvmStatic
    fun getOrderListUrl(): String = "$baseUrl/h5/order.html"

    @JvmStatic
    fun getPersonActiveMapUrl(): String = "$baseUrl/h5/person-active-map.html"

    /**
     * Asks the server for the signed-in user again; the answer is stored (UserInfoTransfer), which
     * sets [voiceId] for the next attempt to join a voice group. context is the caller's; the
     * request runs on the app's own client.
     */
    @JvmStatic
    fun updateVoiceServer(@Suppress("UNUSED_PARAMETER") context: Context?) {
        HttpApi.getCurrentUser(VoiceUserResult)
    }

    /**
     * One shared instance handles every refresh; it reads voiceId after the answer arrives, so the
     * log shows what the stored user gives at that moment.
     */
    private object VoiceUserResult : HttpResult<ResUserInfo>() {
        override fun onAfterUIThread(result: ResUserInfo?, code: Int, msg: String?, exception: Exception?) {
            LogUtil.d("ServerUrls", "voice id after refresh: $voiceId (code $code)")
        }
    }
}
