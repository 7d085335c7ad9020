/*
 * Shows a warning passed in as a JSON string extra and guards leaving while the warning voice
 * plays. launch ignores empty payloads and otherwise starts this screen with the payload. onCreate
 * fills the user, time and content fields, and the back key and title bar use
 * WarningDetailClickListener. While WarningVoiceUtil reports playback running, leaving first asks
 * in a confirm popup whether to close the alarm; otherwise the screen simply finishes.
 */
package cn.gov.cyvito.sz.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.utils.WarningVoiceUtil
import com.pelbevik.common.util.StringUtil
import com.pelbevik.common.util.ActivityUtil
import com.pelbevik.common.util.LogUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import kotlinx.android.synthetic.main.activity_warning_detail.*
import org.json.JSONObject

/**
 *    desc   : 预警信息展示界面
 */
class WarningMessageDetailActivity : TemplateActivity() {

    /**
     * Null until the first back press during playback, then reused for later ones and dismissed in
     * onDestroy.
     */
    private var popupView: BasePopupView? = null

    /**
     * 拦截back事件
     */
    override fun onBackPressed() {
        handleBackPress()
    }

    /**
     * 处理返回：语音播报中时提示是否关闭警报，否则直接退出
     */
    fun handleBackPress() {
        val voiceUtil = WarningVoiceUtil.getInstance()
        if (voiceUtil.isRunning()) {
            // 提示是否关闭当前警报
            showCloseConfirmDialog()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warning_detail)

        showWarningDetails()
    }

    override fun onDestroy() {
        super.onDestroy()
        popupView?.dismiss()
    }

    /**
     * 显示具体警报信息
     */
    private fun showWarningDetails() {
        val result = intent.getStringExtra(EXTRA_RESULT_KEY)
        // A missing or empty payload closes the screen before any view is filled.
        if (StringUtil.isEmpty(result)) {
            finish()
            return
        }
        // optString yields an empty string for a missing key, so absent fields show blank text.
        JSONObject(result).let {
            tvUser.text = it.optString("warningUser")
            tvTime.text = it.optString("warningTime")
            tvContent.text = it.optString("warningContent")
        }
        titleBar.setLeftButton(R.mipmap.title_back, R.color.black_474747, WarningDetailClickListener(this))
        tvExit.setOnClickListener(WarningDetailBackClickListener(this))
    }

    /**
     * 提示是否关闭当前警报
     */
    private fun showCloseConfirmDialog() {
        if (popupView == null) {
            // Back and outside touches cannot dismiss the popup, so the user must answer it. The
            // answer goes to WarningVoiceStopCallback.
            popupView = XPopup.Builder(this).dismissOnBackPressed(false).dismissOnTouchOutside(false)
                .asConfirm("", "是否关闭当前警报？", WarningVoiceStopCallback(this))
        }
        popupView?.show()
    }

    companion object {
        private const val EXTRA_RESULT_KEY = "EXTRA_RESULT"
        const val TYPE: String = "warning"
        const val MUSIC_ID = 10011L
        const val NOTIFICATION_PARAM_NAME: String = "msgContent"

        /**
         * 启动展示界面
         * @param context Context
         * @param result String
         */
        fun launch(context: Context, result: String?) {
            LogUtil.log("WarningMessageDetailActivity:launch", "param:$result")
            if (StringUtil.isEmpty(result)) return

            Intent().run {
                setClass(context, WarningMessageDetailActivity::class.java)
                putExtra(EXTRA_RESULT_KEY, result)
                ActivityUtil.startActivity(context, this)
            }
        }
    }
}
