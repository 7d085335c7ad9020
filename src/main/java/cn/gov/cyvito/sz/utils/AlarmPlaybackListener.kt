/*
 * Drives one alarm MediaPlayer. Playback begins when asynchronous preparation finishes, and both a
 * normal end and an error hand the player to RingtoneUtils.finished.
 */
package cn.gov.cyvito.sz.utils

import android.media.MediaPlayer

/** Starts the alarm sound once prepared and frees the player when it ends or fails. */
internal class AlarmPlaybackListener(private val ringtone: RingtoneUtils) : MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    override fun onPrepared(mp: MediaPlayer) {
        mp.start()
    }

    override fun onCompletion(mp: MediaPlayer) {
        ringtone.finished(mp)
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        ringtone.finished(mp)
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and finished runs once.
        return true
    }
}
