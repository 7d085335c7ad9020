/*
 * Links the seek bar back to the view: a drag reports each new index to the listener, and touching
 * the bar stops the tick.
 */
package com.pelbevik.tbulu.tools.ui.views

import android.widget.SeekBar

/** Reports each point the user drags the seek bar to, and pauses playback when a drag starts. */
internal class PlaybackSeekBarChangeListener(private val view: TrackPlaybackView) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
        // fromUser filters out the progress changes made in code by the tick, setDatas and reset,
        // which report on their own or not at all.
        if (fromUser) view.listener?.onProgress(progress)
    }

    override fun onStartTrackingTouch(bar: SeekBar) {
        view.pause()
    }

    override fun onStopTrackingTouch(bar: SeekBar) {
        // Dragging already reported each point.
    }
}
