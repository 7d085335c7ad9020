/*
 * Toggles playback on each click from the view's own playing flag; play() itself ignores the click
 * when there are fewer than two points.
 */
package com.pelbevik.tbulu.tools.ui.views

import android.view.View

/** The play button: pauses playback when playing, otherwise starts it. */
internal class PlayPauseToggleClickListener(private val view: TrackPlaybackView) : View.OnClickListener {

    override fun onClick(v: View) {
        if (view.playing) view.pause() else view.play()
    }
}
