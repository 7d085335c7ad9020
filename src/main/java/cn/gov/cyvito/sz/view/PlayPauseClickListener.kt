/*
 * Toggles playback for a FileSeeItemView. It flips isIdle and swaps the button icon. It starts or
 * stops the ProgressTicker through playHandler. It starts, resumes or pauses the shared
 * VoiceManager player.
 */
package cn.gov.cyvito.sz.view

import android.view.View
import android.widget.ImageView
import cn.gov.cyvito.sz.R
import com.pelbevik.common.util.async.VoiceManager

internal class PlayPauseClickListener(val view: FileSeeItemView) : View.OnClickListener {
	override fun onClick(v: View) {
		// isIdle true means nothing is playing, so this branch starts playback.
		if (view.isIdle) {
			view.startTime = System.currentTimeMillis()
			view.playHandler.postDelayed(view.runnable, 0L)
			view.isFirstTick = true
			view.isIdle = false
			view.findViewById<ImageView>(R.id.btnPlayAndPause).setImageResource(R.mipmap.ic_btn_pause)
			// Nothing loaded yet: start playback from the file, otherwise resume
			if (VoiceManager.getInstace().getPlayingPath().isNullOrEmpty()) {
				VoiceManager.getInstace().play(view.mFileIdPath?.filePath, 0L, AudioPlaybackListener(this))
			} else {
				VoiceManager.getInstace().start()
			}
		} else {
			view.isIdle = true
			view.findViewById<ImageView>(R.id.btnPlayAndPause).setImageResource(R.mipmap.ic_btn_play)
			VoiceManager.getInstace().pause()
			view.playHandler.removeCallbacks(view.runnable)

			// Subtract the milliseconds played since startTime so that time stays the remaining
			// time. For example, 60000 with 15000 played becomes 45000, and the next ticker counts
			// down from there.
			view.time -= (System.currentTimeMillis() - view.startTime).toInt()
		}
	}
}
