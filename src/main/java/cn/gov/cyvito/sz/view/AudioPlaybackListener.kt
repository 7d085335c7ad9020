/*
 * Player callbacks made by PlayPauseClickListener: once the player is prepared it starts playback,
 * and on completion it returns the shared FileSeeItemView to idle and stops its ticker.
 */
package cn.gov.cyvito.sz.view

import android.media.MediaPlayer
import android.widget.ImageView
import cn.gov.cyvito.sz.R
import com.pelbevik.common.util.MediaUtil
import com.pelbevik.common.util.async.VoiceManager

internal class AudioPlaybackListener(private val parent: PlayPauseClickListener) : VoiceManager.VoicePlayListener() {
	override fun onPrepared(mp: MediaPlayer?) {
		VoiceManager.getInstace().start()
	}

	override fun onCompletion(mp: MediaPlayer?) {
		// Back to idle, so the next tap starts playing again.
		parent.view.isIdle = true
		parent.view.findViewById<ImageView>(R.id.btnPlayAndPause).setImageResource(R.mipmap.ic_btn_play)
		parent.view.playHandler.removeCallbacks(parent.view.runnable)

		// Reset the remaining time to the file's full duration, so the next play counts down from
		// the start again.
		parent.view.time = MediaUtil.getDuration(parent.view.mFileIdPath?.filePath)
		parent.view.updateTimeText(parent.view.time.toLong())
	}
}
