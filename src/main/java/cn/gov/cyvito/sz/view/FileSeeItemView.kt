/*
 * Shows one attachment from its FileIdPath. Type 0 is a voice file, shown as a play/pause button
 * with the seconds left; any other type, or a null FileIdPath, shows the file as a picture. The
 * playback fields are internal, so the PlayPauseClickListener and ProgressTicker built with this
 * view can reach them. playHandler runs runnable, and leaving the window removes any pending run.
 */
package cn.gov.cyvito.sz.view

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.model.FileIdPath
import com.pelbevik.common.util.HandlerUtil
import com.pelbevik.common.util.MediaUtil

/**
 * 附件查看：语音（播放/暂停与剩余秒数）或照片
 */
class FileSeeItemView(context: Context, val mFileIdPath: FileIdPath?) : LinearLayout(context) {

    /** True while nothing plays. */
    internal var isIdle = true
    internal var startTime = 0L
    internal var isFirstTick = false
    /** Milliseconds left to play. */
    internal var time = 0
    internal val playHandler = HandlerUtil.newHandler()
    internal val runnable: Runnable = ProgressTicker(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_file_see_item, this, true)
        val path = mFileIdPath?.filePath
        // A null mFileIdPath makes type null rather than 0, so it takes the picture branch.
        if (mFileIdPath?.type == 0) {
            time = MediaUtil.getDuration(path)
            updateTimeText(time.toLong())
            findViewById<ImageView>(R.id.btnPlayAndPause).setOnClickListener(PlayPauseClickListener(this))
            findViewById<ImageView>(R.id.ivPhoto).visibility = View.GONE
        } else {
            findViewById<View>(R.id.llVoice).visibility = View.GONE
            // A missing or unreadable file decodes to null and leaves the image empty.
            findViewById<ImageView>(R.id.ivPhoto).setImageBitmap(BitmapFactory.decodeFile(path))
        }
    }

    /** Shows the time left in whole seconds, rounded up. */
    fun updateTimeText(millis: Long) {
        // Adding 999 before dividing rounds up: 1500 ms shows 2s, 1000 ms shows 1s, and negative
        // values show 0s.
        findViewById<TextView>(R.id.tvVoiceTime).text = "${(maxOf(millis, 0L) + 999) / 1000}s"
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes pending ticks, so the handler stops updating a view that has left the screen.
        playHandler.removeCallbacks(runnable)
    }
}
