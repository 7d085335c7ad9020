/*
 * Receives WeChat's responses through WXAPIFactory's handleIntent and closes at once. A
 * mini-program launch response is turned into a JavaScript value and posted on the event bus. All
 * other responses and requests are ignored. The companion holds the app id and the share helpers:
 * requestPermission asks for storage, and shareApp parses the page's JSON, checks that WeChat is
 * installed and sends a link message to a chat.
 */
package cn.gov.cyvito.sz.wxapi

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import cn.gov.cyvito.sz.event.EventWxMinmiAuth
import com.pelbevik.common.util.EventBusUtil
import com.pelbevik.common.util.ToastUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Where WeChat's answers arrive: a mini program's returned data goes to the web page as
 * [EventWxMinmiAuth]. It has no screen of its own.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleAnswer(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the new intent so that getIntent matches the response being handled.
        setIntent(intent)
        handleAnswer(intent)
    }

    private fun handleAnswer(intent: Intent?) {
        WXAPIFactory.createWXAPI(this, APP_ID).handleIntent(intent, this)
        // Finishing right after handing over keeps this activity from staying on screen.
        finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        // Only mini-program launch responses are posted; any other response type is dropped.
        if (resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            EventBusUtil.post(EventWxMinmiAuth(toJsValue((resp as WXLaunchMiniProgram.Resp).extMsg)))
        }
    }

    companion object {
        const val APP_ID = "YOUR_WECHAT_APP_ID"

        private val SHARE_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )

        /**
         * Asks for the storage permissions a share needs. The answer goes to the activity's
         * onRequestPermissionsResult with [requestCode], which then calls [shareApp].
         */
        @JvmStatic
        fun requestPermission(activity: Activity?, requestCode: Int) {
            // With no activity there is nothing to ask on, so nothing happens and no callback
            // follows.
            if (activity == null) return
            ActivityCompat.requestPermissions(activity, SHARE_PERMISSIONS, requestCode)
        }

        /**
         * Shares the page's link to a WeChat chat. [params] is the page's JSON: url, title and an
         * optional description.
         */
        @JvmStatic
        fun shareApp(activity: Activity, params: String?) {
            val json = try {
                // Null params become an empty string, which fails to parse, so null and bad JSON
                // both end in the empty-content toast.
                JSONObject(params ?: "")
            } catch (e: JSONException) {
                null
            }
            val url = json?.optString("url")
            if (json == null || url.isNullOrEmpty()) {
                ToastUtil.show("分享内容为空", false)
                return
            }
            val api = WXAPIFactory.createWXAPI(activity, APP_ID)
            // The JSON is checked first, so bad input never reaches this check.
            if (!api.isWXAppInstalled) {
                ToastUtil.show("请先安装微信", false)
                return
            }
            val message = WXMediaMessage(WXWebpageObject(url))
            message.title = json.optString("title")
            message.description = json.optString("description")
            val req = SendMessageToWX.Req()
            req.message = message
            // The session scene sends the link to a chat, not to Moments.
            req.scene = SendMessageToWX.Req.WXSceneSession
            // sendReq returning false means WeChat was not reached; a true result says nothing
            // about the user completing the share.
            if (!api.sendReq(req)) {
                ToastUtil.show("分享失败", false)
            }
        }

        /** The mini program's data as a JavaScript value: JSON stays JSON, other text becomes a string. */
        private fun toJsValue(extMsg: String?): String {
            // Null becomes the JavaScript literal null, not a quoted string.
            if (extMsg == null) return "null"
            return try {
                // An object like {"a":1} passes through re-serialised, while hello becomes the
                // quoted "hello"; numbers and booleans are quoted too, so 123 becomes "123".
                when (val value = JSONTokener(extMsg).nextValue()) {
                    is JSONObject, is JSONArray -> value.toString()
                    else -> JSONObject.quote(extMsg)
                }
            } catch (e: JSONException) {
                // Text that cannot be tokenised at all, an unclosed brace for example, is sent as
                // a quoted string as well.
                JSONObject.quote(extMsg)
            }
        }
    }
}
