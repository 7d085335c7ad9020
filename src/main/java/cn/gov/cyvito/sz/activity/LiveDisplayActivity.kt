/*
 * Plays one device's live stream and runs a voice talk with it. The url either comes with the
 * intent or, when the intent has none, is polled through getRtmpUrl, LiveStreamUrlCallback and
 * onStreamUrl, repeating every two seconds via rtmpUrlTask until a url arrives or the attempts run
 * out. Player events arrive through LivePlayerCallback, and taps through small listener classes
 * that call back into the public methods here. onDestroy drops pending polls, releases the player,
 * leaves an open talk group and stops the push when the screen began without a url.
 */
package cn.gov.cyvito.sz.activity

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.ServerUrls
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.transfer.HttpApi
import com.pelbevik.common.util.ActivityUtil
import com.pelbevik.common.util.HandlerUtil
import com.pelbevik.common.util.ToastUtil
import com.pelbevik.common.util.network.NetworkUtil
import com.yanzhenjie.permission.runtime.Permission
import common.base.android.app.util.permission.PermissionHelper
import kotlinx.android.synthetic.main.activity_live_display.*

/**
 * 实时视频：取得直播地址后播放，可切换清晰度、与对方对讲
 */
class LiveDisplayActivity : TemplateActivity() {

    /** Id of the talk's voice group, 0 without one. */
    var groupId = 0
    /** 0 idle, 1 talking. */
    var talkState = 0
    /** What the toggle task applies next: show (true) or hide the controls. */
    var controlEnabled = false
    var controlShown = true
    var isPreparing = false
    /** 1 流畅, 2 高清, 3 超清; 0 until a switch is confirmed. */
    var currentQuality = 0
    /** The device's imei: names its stream. */
    var streamId: String? = null
    val delayedTask = LiveDisplayToggleRunnable(this)
    private var rtmpUrl = ""
    /** True when this screen came right after the device was asked to push (no url yet): closing stops it. */
    private var pushStarted = false
    private var roleId = 0
    // Counts url requests made so far; each increment happens before its request.
    private var urlAttempts = 0
    // Every url poll is posted here, so clearing this handler in onDestroy stops them all.
    private val handler = HandlerUtil.newHandler()
    private val rtmpUrlTask = RtmpUrlRunnable(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_display)
        streamId = intent.getStringExtra(EXTRA_USER)
        rtmpUrl = intent.getStringExtra(EXTRA_STREAM).orEmpty()
        // An empty url marks a push begun just before, so onDestroy will stop it.
        pushStarted = rtmpUrl.isEmpty()
        roleId = intent.getIntExtra(EXTRA_ID, 0)
        titleBar.setTitle("实时视频")
        videoPlayer.setVideoAllCallBack(LivePlayerCallback(this))
        videoPlayer.setOnClickListener(LiveVideoClickListener(this))
        tvDisplayQuality.setOnClickListener(QualityMenuClickListener(this))
        tvQualitySmooth.setOnClickListener(QualityClickListener(this, 1))
        tvQualityHigh.setOnClickListener(QualityClickListener(this, 2))
        tvQualitySuper.setOnClickListener(QualityClickListener(this, 3))
        rlLiveTalking.setOnClickListener(LiveTalkClickListener(this))
        ivCloseDisplay.setOnClickListener(LiveCloseClickListener(this))
        // A fresh push has no url yet: it is asked for until the stream is up.
        if (rtmpUrl.isEmpty()) handler.post(rtmpUrlTask) else handler.post(LiveDisplayInitRunnable(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending polls are dropped first, so no url request starts after the screen is gone.
        handler.removeCallbacksAndMessages(null)
        videoPlayer.release()
        // No context is passed, since the screen is going away; the end answer still goes to
        // TalkEndResultCallback.
        if (groupId > 0) HttpApi.stopVoice(null, groupId, TalkEndResultCallback(this))
        if (pushStarted) HttpApi.stopPush(null, roleId.toString(), null)
    }

    fun getRtmpUrl(streamId: String) {
        urlAttempts++
        HttpApi.getLiveStreamUrl(this, streamId, LiveStreamUrlCallback(this))
    }

    /** The stream url plays; without one it is asked for again, up to [MAX_URL_ATTEMPTS] times. */
    fun onStreamUrl(url: String?, code: Int) {
        // Answers that arrive after the screen has finished are dropped.
        if (isFinished) return
        if (code == HttpResult.CODE_SUCCESS && !url.isNullOrBlank()) {
            rtmpUrl = url.trim()
            // Init runs at once here rather than being posted.
            LiveDisplayInitRunnable(this).run()
        } else if (urlAttempts < MAX_URL_ATTEMPTS) {
            // Example: with 15 allowed attempts, the fifteenth failed answer finds urlAttempts
            // equal to 15 and ends the screen, so at most 15 requests go out, at least 28 seconds
            // apart from first to last.
            handler.postDelayed(rtmpUrlTask, 2000L)
        } else {
            ToastUtil.show("获取视频地址失败", false)
            finish()
        }
    }

    fun prepareDisplay() {
        // Plays whichever url was stored last, from the intent or from onStreamUrl.
        videoPlayer.setUp(rtmpUrl, false, streamId)
    }

    fun startDisplay() {
        videoPlayer.startPlayLogic()
    }

    fun onVideoStartPrepared() {
        isPreparing = true
        showLoading("视频加载中...")
    }

    fun onVideoPrepared() {
        dismissLoading()
    }

    /** Shows the controls now; the delayed task hides them. */
    fun afterVideoPrepared() {
        controlShown = true
        showControl()
        updateBottomBar(true, rlBottom, ivCloseDisplay)
        controlEnabled = false
    }

    fun showControl() {
        titleBar.visibility = View.VISIBLE
        tvDisplayQuality.visibility = View.VISIBLE
    }

    fun hideControl() {
        titleBar.visibility = View.GONE
        tvDisplayQuality.visibility = View.GONE
    }

    fun updateBottomBar(show: Boolean, bottomBar: RelativeLayout, closeView: ImageView) {
        val visibility = if (show) View.VISIBLE else View.GONE
        bottomBar.visibility = visibility
        closeView.visibility = visibility
    }

    fun closeMenu() {
        dlMenu.closeDrawer(Gravity.RIGHT)
    }

    fun setUnderline(textView: TextView, color: Int) {
        // The underline flag is ORed in, so the other paint flags stay as they were.
        textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        textView.setTextColor(color)
    }

    fun changeQuality(quality: Int) {
        closeMenu()
        val id = streamId
        // Picking the current level, or having no stream id, sends nothing; the callback is given
        // the requested level.
        if (quality != currentQuality && !id.isNullOrEmpty()) {
            HttpApi.setStreamDefinition(this, id, quality.toString(), PushQualityCallback(this, quality))
        }
    }

    /** Starts a talk (after the microphone permission) or ends it; the button waits for the answer. */
    fun onTalkClick() {
        rlLiveTalking.isEnabled = false
        if (talkState == 0) {
            PermissionHelper.requestPermissions(this, Permission.Group.MICROPHONE, "权限提示", "平安深圳需要使用录音权限",
                AudioPermissionCallback(this))
        } else {
            HttpApi.stopVoice(this, groupId, TalkEndResultCallback(this))
        }
    }

    fun startTalk() {
        // A voiceId of 0 means no signed-in user is known, so no talk is requested and the button
        // is enabled again at once.
        if (NetworkUtil.isNetworkAvailable() && ServerUrls.voiceId > 0L) {
            tvTalkingTip.visibility = View.VISIBLE
            HttpApi.startVoice(this, 1, ServerUrls.voiceId, roleId.toString(), StartVoiceCallback(this))
        } else {
            ToastUtil.show("暂时无法连线，请稍后", false)
            rlLiveTalking.isEnabled = true
        }
    }

    fun handleTalkView(talking: Boolean) {
        // Only the talking case sets talkState and re-enables the button; a false call changes the
        // label alone.
        tvLiveTalking.text = if (talking) "结束对讲" else "对讲"
        if (talking) {
            talkState = 1
            rlLiveTalking.isEnabled = true
        }
    }

    companion object {
        private const val EXTRA_USER = "EXTRA_USER"
        private const val EXTRA_STREAM = "EXTRA_STREAM"
        private const val EXTRA_ID = "EXTRA_ID"
        /**
         * Limits the url requests made for a fresh push; see onStreamUrl.
         */
        private const val MAX_URL_ATTEMPTS = 15

        /**
         * @param user the device's imei, @param stream its live url ("" right after a push
         * started), @param id the role's id (the other side of a talk)
         */
        fun start(context: Context, user: String, stream: String, id: Int) {
            val intent = Intent(context, LiveDisplayActivity::class.java)
            intent.putExtra(EXTRA_USER, user)
            intent.putExtra(EXTRA_STREAM, stream)
            intent.putExtra(EXTRA_ID, id)
            ActivityUtil.startActivity(context, intent)
        }
    }
}
