/*
 * Moves the track's start marker to the line point at the playback progress index.
 */
package cn.gov.cyvito.sz.activity

import com.pelbevik.tbulu.tools.ui.views.TrackPlaybackView

class TrackPlaybackProgressListener(private val activity: TrackMapActivity) : TrackPlaybackView.OnProgressListener {
    override fun onProgress(progress: Int) {
        // 将标记移动到当前进度对应的点
        activity.startMarker?.let {
            // progress must be a valid index into linePoints.
            it.setPosition(activity.linePoints[progress])
        }
    }
}
