/*
 * Push-to-talk screen for one RoleInfo. onCreate asks for microphone permission through
 * TalkingPermissionListener. initData reads the role from the intent, fills the views and asks
 * HttpApi to start voice. Touch events on the talk button go to toggleTalking, which swaps the
 * button image, shows or hides the animation and starts or stops RealTimeSpeechManager. onDestroy
 * leaves the group, but only once groupId is above 0.
 */
package cn.gov.cyvito.sz.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.ServerUrls
import cn.gov.cyvito.sz.model.RoleInfo
import cn.gov.cyvito.sz.speech.realtime.ClickGuard
import cn.gov.cyvito.sz.speech.realtime.RealTimeSpeechManager
import cn.gov.cyvito.sz.transfer.HttpApi
import common.base.android.app.util.permission.PermissionHelper
import com.pelbevik.common.task.TaskUtil
import com.pelbevik.common.util.ActivityUtil
import com.pelbevik.common.util.ContextHolder
import com.pelbevik.common.util.ToastUtil
import com.pelbevik.common.util.network.NetworkUtil
import com.yanzhenjie.permission.runtime.Permission
import kotlinx.android.synthetic.main.activity_talking.*
import pl.droidsonroids.gif.GifDrawable

/**
 * @description     实时对讲界面
 */
class TalkingActivity : TemplateActivity() {
    var mRoleInfo: RoleInfo? = null  //数据

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_talking)
        //请求权限
        PermissionHelper.requestPermission(this, Permission.Group.MICROPHONE, "权限提示", "平安深圳需要使用录音权限", TalkingPermissionListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        //退出组
        exitGroup()
    }

    var groupId = 0    //当前所属组id
    /**
     * 加入组
     */
    private fun joinGroup() {
        //当前有网络时，启动对讲
        if (NetworkUtil.isNetworkAvailable() && ServerUrls.voiceId > 0L) {
            // mRoleInfo is dereferenced with !!, so this must run only after initData has checked
            // it is non-null.
            HttpApi.startVoice(this, 1, ServerUrls.voiceId, mRoleInfo!!.id.toString(), TalkingStartVoiceCallback(this))
        } else {
            ToastUtil.show("暂时无法连线，请稍后", false)
            // When no voice server id is known yet, refresh it so a later attempt can connect.
            // With no network alone, only the toast is shown.
            if (ServerUrls.voiceId <= 0L) {
                ServerUrls.updateVoiceServer(ContextHolder.getContext())
            }
        }
    }

    /**
     * 退出组
     */
    private fun exitGroup() {
        // A groupId of 0 means no group was joined, so no stop request is sent. The failure toast
        // is skipped once isFinished is true.
        if (groupId > 0 && NetworkUtil.isNetworkAvailable()) {
            HttpApi.stopVoice(null, groupId, TalkingVoiceOkCallback(this))
        } else {
            if (!isFinished) ToastUtil.show("请求失败", false)
        }
    }

    /**
     * 获取数据，成功后初始化控件并加入组
     */
    fun initData() {
        // A missing extra gives null, while an extra of another type makes the cast throw.
        mRoleInfo = intent.getSerializableExtra(EXTRA_DATA_KEY) as RoleInfo?
        //检查是否获取到了数据信息,如果不行的话，就退出该页面
        if (mRoleInfo != null) {
            initViews()
            joinGroup()
        } else {
            // Without role data the screen closes instead of showing empty fields.
            finish()
        }
    }

    /**
     * 初始化控件
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        //标题
        titleBar.setTitle("对讲")
        titleBar.setLeftButton(R.mipmap.title_back, R.color.black_474747, CloseClickListener(this))
        //对讲成员
        tvDeviceName.text = mRoleInfo!!.name
        tvDeviceNo.text = mRoleInfo!!.serialNumber
        tvOrganization.text = mRoleInfo!!.departName
        tvGroupName.text = mRoleInfo!!.groupName
        //监听触屏事件
        ivTalkingButton.setOnTouchListener(TalkingTouchListener(this))
    }

    /**
     * 按下开始对讲，松开停止对讲
     */
    internal  fun  toggleTalking(isTouch: Boolean){
        if (isTouch) {
            //防抖
            if (System.currentTimeMillis() - ClickGuard.lastClickTime < 500) {
                TaskUtil.execute(BusyAlarmTask)
            } else {
                ivTalkingButton.setImageResource(R.mipmap.icon_talking_stop)
                updateTalkingGif(true)
                RealTimeSpeechManager.getInstance().startSpeaking()
            }
        } else {
            // Release always resets the UI and calls stopSpeaking, even when the matching press
            // was rejected.
            ivTalkingButton.setImageResource(R.mipmap.icon_talking_start)
            updateTalkingGif(false)
            RealTimeSpeechManager.getInstance().stopSpeaking()
        }
    }
    /**
     * 更新对讲动画
     */
    private fun updateTalkingGif(show: Boolean) {
        if (show) {
            gifTalking.setImageDrawable(gifFromAssets)
        } else {
            gifTalking.setImageDrawable(null)
        }
    }

    /**
     * Decoded from assets on first show and reused for every later press.
     */
    private val gifFromAssets: GifDrawable by lazy { GifDrawable(assets, "talking2.gif") }

    companion object {
        private const val EXTRA_DATA_KEY = "EXTRA_DATA"
        /**
         * 启动当前Activity
         */
        fun start(context: Context, role: RoleInfo) {
            val intent = Intent()
            intent.setClass(context, TalkingActivity::class.java)
            intent.putExtra(EXTRA_DATA_KEY, role)
            ActivityUtil.startActivity(context, intent)
        }
    }
}
