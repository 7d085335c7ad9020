/*
 * Wraps the feedback SDK. initAsync sets it up away from the main thread as the app starts.
 * openFeedbackActivity shows the SDK's page, or a toast when the SDK refuses.
 */
package cn.gov.cyvito.sz.utils

import android.app.Application
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.pelbevik.common.task.TaskUtil
import com.pelbevik.common.util.ToastUtil

/**
 * 意见反馈：the feedback SDK, set up at start and opened from the web page.
 */
object FeedbackUtil {

    private const val APP_KEY = "YOUR_FEEDBACK_APP_KEY"
    private const val APP_SECRET = "YOUR_FEEDBACK_APP_SECRET"

    /** Initialises the feedback SDK on a background thread. */
    @JvmStatic
    fun initAsync(application: Application) {
        // Runs on TaskUtil's background thread, so start-up does not wait for the SDK.
        TaskUtil.execute(Runnable { FeedbackAPI.init(application, APP_KEY, APP_SECRET) })
    }

    /** Opens the feedback page, or tells the user that feedback is not available now. */
    @JvmStatic
    fun openFeedbackActivity() {
        // The toast appears only when the SDK returns false.
        if (!FeedbackAPI.openFeedbackActivity()) {
            ToastUtil.show("意见反馈暂不可用，请稍后再试", false)
        }
    }
}
