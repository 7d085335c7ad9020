/*
 * Forwards the video player's events to the LiveDisplayActivity it was built with. Only three
 * callbacks have a body: start-prepared, prepared and start-error; every other callback is empty.
 * When the player is prepared, the activity is notified, its preparing flag is cleared, its
 * delayed task is scheduled and then its post-prepare hook runs. A start error shows a toast and
 * closes the screen.
 */
package cn.gov.cyvito.sz.activity

import com.pelbevik.common.util.ThreadUtil
import com.pelbevik.common.util.ToastUtil
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * 直播窗口状态监听回调对象
 */
class LivePlayerCallback(
        private val activity: LiveDisplayActivity) : VideoAllCallBack{
    override fun onStartPrepared(url: String?, vararg objects: Any?) {
        // Lets the activity react as soon as the player begins preparing the stream.
        activity.onVideoStartPrepared()
    }

    /**
     * 播放器准备完成时回调，可在这里更改播放状态
     */
    override fun onPrepared(url: String?, vararg objects: Any?) {
        activity.onVideoPrepared()
        // Cleared once preparation has finished, so the activity no longer counts as preparing.
        activity.isPreparing = false
        // Queues the activity's delayedTask to run 5000 ms (five seconds) after preparation,
        // before afterVideoPrepared is called.
        ThreadUtil.postDelayed(activity.delayedTask, 5000L)
        activity.afterVideoPrepared()
    }

    override fun onClickStartThumb(url: String?, vararg objects: Any?) {
    }

    override fun onQuitSmallWidget(url: String?, vararg objects: Any?) {
    }

    override fun onAutoComplete(url: String?, vararg objects: Any?) {
    }

    override fun onEnterSmallWidget(url: String?, vararg objects: Any?) {
    }

    override fun onClickStartError(url: String?, vararg objects: Any?) {
        // Reports the error with false as the second toast flag, then finishes the activity
        // instead of leaving a broken player open.
        ToastUtil.show("播放器异常",false)
        //播放错误，关闭界面
        activity.finish()
    }

    override fun onClickBlankFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onClickStartIcon(url: String?, vararg objects: Any?) {
    }

    override fun onClickSeekbar(url: String?, vararg objects: Any?) {
    }

    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onClickStopFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onClickSeekbarFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onClickResumeFullscreen(url: String?, vararg objects: Any?) {
    }

    override fun onClickStop(url: String?, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekVolume(url: String?, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekPosition(url: String?, vararg objects: Any?) {
    }

    override fun onPlayError(url: String?, vararg objects: Any?) {
    }

    override fun onClickResume(url: String?, vararg objects: Any?) {
    }

    override fun onClickBlank(url: String?, vararg objects: Any?) {
    }

    override fun onTouchScreenSeekLight(url: String?, vararg objects: Any?) {
    }
}
