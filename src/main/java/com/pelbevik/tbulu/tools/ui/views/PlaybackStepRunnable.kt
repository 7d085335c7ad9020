/*
 * Moves the view's seek bar one point per tick and posts itself again on the view's ticker until
 * the last point is reached, where it stops through pause().
 */
package com.pelbevik.tbulu.tools.ui.views

/** While the view is playing, steps to the next track point every tick and pauses at the last one. */
internal class PlaybackStepRunnable(private val view: TrackPlaybackView) : Runnable {

    override fun run() {
        // Exits when playing was cleared before this tick ran.
        if (!view.playing) return
        if (view.seekBar.progress < view.count - 1) {
            view.seekBar.progress = view.seekBar.progress + 1
            view.listener?.onProgress(view.seekBar.progress)
        }
        // For example, with count 5 the bar goes to 1, 2, 3 and 4, and at 4 the view pauses
        // instead of posting the next tick.
        if (view.seekBar.progress >= view.count - 1) {
            view.pause()
        } else {
            view.ticker.postDelayed(this, TrackPlaybackView.TICK_MS)
        }
    }
}
