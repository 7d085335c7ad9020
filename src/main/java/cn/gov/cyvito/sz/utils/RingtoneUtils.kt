/*
 * Plays one short sound from the app's assets through a single shared MediaPlayer, and a new sound
 * replaces any sound still playing. startAlarm releases the old player, sets the new one's source
 * from the asset and prepares it asynchronously. The listener is built with this instance and gets
 * the prepared, completion and error events. finished(mp) releases a player but clears the field
 * only when that player is still the current one, and all access to the field is synchronized on
 * the one instance.
 */
package cn.gov.cyvito.sz.utils

import android.media.MediaPlayer
import com.pelbevik.common.util.ContextHolder
import com.pelbevik.common.util.LogUtil

/**
 * 提示音：播放一次assets里的声音文件，新的提示音替换正在播放的
 */
class RingtoneUtils private constructor() {

    /**
     * The player that is preparing or playing now; null when none is.
     */
    private var player: MediaPlayer? = null

    /**
     * Plays the asset once; the player is freed when it ends or fails.
     */
    @Synchronized
    fun startAlarm(assetName: String) {
        stopAlarm()
        val mp = MediaPlayer()
        try {
            ContextHolder.getContext().assets.openFd(assetName).use {
                mp.setDataSource(it.fileDescriptor, it.startOffset, it.length)
            }
        } catch (e: Exception) {
            LogUtil.e("RingtoneUtils", "startAlarm $assetName: ${e.message}")
            // The player never got a data source and is not stored, so it is released here and
            // nothing plays.
            mp.release()
            return
        }
        val playbackListener = AlarmPlaybackListener(this)
        mp.setOnPreparedListener(playbackListener)
        mp.setOnCompletionListener(playbackListener)
        mp.setOnErrorListener(playbackListener)
        // Stored before prepareAsync, so a later startAlarm can release it even while it is still
        // preparing.
        player = mp
        mp.prepareAsync()
    }

    @Synchronized
    private fun stopAlarm() {
        player?.let {
            // The field is cleared before release, so a released player is never reachable through
            // it.
            player = null
            it.release()
        }
    }

    @Synchronized
    internal fun finished(mp: MediaPlayer) {
        // A player already replaced by a newer startAlarm is released without touching the newer
        // one.
        if (player == mp) player = null
        mp.release()
    }

    companion object {
        private val instance = RingtoneUtils()

        @JvmStatic
        fun getInstance(): RingtoneUtils = instance
    }
}
