/*
 * Owns the playback state that the click, seek-bar and tick helpers read and change through its
 * internal members: the point count, the playing flag, the seekBar and a main-thread ticker.
 * play() posts the step runnable, and pause() clears the flag and removes the runnable. setDatas,
 * reset and detaching from the window all go through pause(), so no tick outlives the data or the
 * window.
 */
package com.pelbevik.tbulu.tools.ui.views

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import com.pelbevik.common.R

/**
 * A bar that plays a list of track points back: a play/pause button and a seek bar over the points.
 * While playing it steps one point every [TICK_MS] ms; every change of the current point (played or
 * dragged) is reported to [listener] as the point's index.
 */
class TrackPlaybackView(context: Context, internal val listener: OnProgressListener?) : LinearLayout(context) {

    interface OnProgressListener {
        fun onProgress(progress: Int)
    }

    private val playButton: ImageView
    internal val seekBar: SeekBar

    /**
     * Initializers run in declaration order, so this block has to come before the second init
     * block, which uses playButton and seekBar.
     */
    init {
        orientation = HORIZONTAL
        setBackgroundColor(Color.WHITE)
        LayoutInflater.from(context).inflate(R.layout.view_track_playback, this, true)
        playButton = findViewById<ImageView>(R.id.btnPlayAndPause)!!
        seekBar = findViewById<SeekBar>(R.id.sbTrackProgress)!!
    }

    /**
     * Bound to the main looper, so every tick runs on the UI thread, where the seek bar may be
     * changed.
     */
    internal val ticker = Handler(Looper.getMainLooper())
    internal var count = 0
    internal var playing = false

    private val tick = PlaybackStepRunnable(this)

    init {
        playButton.setOnClickListener(PlayPauseToggleClickListener(this))
        seekBar.setOnSeekBarChangeListener(PlaybackSeekBarChangeListener(this))
    }

    /** The points to play back; playback stops and returns to the first point. */
    fun setDatas(datas: List<*>?) {
        pause()
        count = datas?.size ?: 0
        // max is count - 1, so progress is a point index: 3 points give max 2, and no data gives
        // max 0. Unlike reset(), this sends no onProgress.
        seekBar.max = maxOf(0, count - 1)
        seekBar.progress = 0
    }

    /** Stops playback and goes back to the first point. */
    fun reset() {
        pause()
        seekBar.progress = 0
        // Reports only when there is a point 0 to move to.
        if (count > 0) listener?.onProgress(0)
    }

    internal fun play() {
        // With 0 or 1 point there is nothing to step through, so the button keeps its play icon.
        if (count < 2) return
        // Playing from the end starts again from the first point.
        if (seekBar.progress >= count - 1) {
            seekBar.progress = 0
            listener?.onProgress(0)
        }
        playing = true
        playButton.setImageResource(R.mipmap.ic_btn_pause)
        // The first step comes one TICK_MS after pressing, not at once.
        ticker.postDelayed(tick, TICK_MS)
    }

    internal fun pause() {
        playing = false
        ticker.removeCallbacks(tick)
        playButton.setImageResource(R.mipmap.ic_btn_play)
    }

    /**
     * Stops the ticker so no more steps run after the view has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pause()
    }

    companion object {
        const val TICK_MS = 200L
    }
}
