/*
 * Milliseconds since the epoch, written by RealTimeSpeechManager.stopSpeaking; it stays 0 until
 * the first turn ends.
 */
package cn.gov.cyvito.sz.speech.realtime

/**
 * When the last talk turn ended; a new press within 500 ms of it gets the busy tone instead.
 */
object ClickGuard {
    @JvmField
    var lastClickTime = 0L
}
