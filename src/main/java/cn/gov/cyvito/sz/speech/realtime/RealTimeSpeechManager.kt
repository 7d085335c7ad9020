// Stand-in for the voice group's audio relay: the voice server that carries a talk's audio can't be had here,
// so the microphone is captured for real and each frame is dropped.
package cn.gov.cyvito.sz.speech.realtime

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.SystemClock
import com.pelbevik.common.util.LogUtil

/**
 * 实时语音：麦克风采集（AudioRecord, 8 kHz 16 bit mono）。
 * In a voice group (setRecording) the microphone is captured while the talk button is held
 * (startSpeaking/stopSpeaking); in a live talk (setTalking) it is captured the whole time.
 */
class RealTimeSpeechManager private constructor() {

    /**
     * Set by setRecording; while true, startSpeaking may capture.
     */
    @Volatile
    private var inGroup = false
    /**
     * A live talk: capture runs until setTalking(false) or stop, and releasing the button does not
     * end it.
     */
    @Volatile
    private var talking = false
    /**
     * The capture thread reads this on every loop; clearing it ends the loop.
     */
    @Volatile
    private var capturing = false
    /**
     * Created by the first startCapture and reused afterwards. It is freed by release, or at once
     * if it fails to initialise.
     */
    private var audioRecord: AudioRecord? = null
    private var captureThread: Thread? = null

    fun isCapturing(): Boolean = capturing

    /** Joined (true) or left (false) a voice group. */
    fun setRecording(recording: Boolean) {
        inGroup = recording
        if (!recording) stopCapture()
    }

    /** Live talk on or off; on captures at once. */
    fun setTalking(talk: Boolean) {
        talking = talk
        if (talk) startCapture() else stopCapture()
    }

    /** Button pressed: captures while in a group. */
    fun startSpeaking() {
        // A press outside a group or talk does nothing. During a talk capture is already on, so
        // startCapture returns at once.
        if (inGroup || talking) startCapture()
    }

    /** Button released: the turn ends. */
    fun stopSpeaking() {
        // During a live talk the microphone stays on, but the release time is still recorded.
        if (!talking) stopCapture()
        // Marks the end of the turn for ClickGuard's 500 ms window.
        ClickGuard.lastClickTime = System.currentTimeMillis()
    }

    /** Leaves the group and the talk. */
    fun stop() {
        inGroup = false
        talking = false
        stopCapture()
    }

    /** Frees the microphone. */
    @Synchronized
    fun release() {
        // stop runs first, so the capture thread has finished reading before its AudioRecord is
        // released.
        stop()
        audioRecord?.release()
        audioRecord = null
    }

    @Synchronized
    private fun startCapture() {
        // A second start while capturing is ignored, so one AudioRecord never has two reader
        // threads.
        if (capturing) return
        val record = audioRecord ?: AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize()).also { audioRecord = it }
        // A busy or denied microphone gives an uninitialised AudioRecord. It is released so the
        // next press builds a fresh one.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            LogUtil.e(TAG, "microphone not available")
            record.release()
            audioRecord = null
            return
        }
        // Set before the thread starts, because the loop exits at once if it reads false.
        capturing = true
        record.startRecording()
        // A daemon thread, so a capture still running cannot keep the process alive.
        captureThread = Thread({ capture(record) }, TAG).apply { isDaemon = true; start() }
    }

    private fun capture(record: AudioRecord) {
        // FRAME_BYTES is 8000 * 2 / 50 = 320 bytes, which is 20 ms of 16-bit mono audio.
        val frame = ByteArray(FRAME_BYTES)
        val start = SystemClock.elapsedRealtime()
        var capturedBytes = 0L
        while (capturing) {
            // read blocks until the frame fills. A negative count is an AudioRecord error code and
            // ends the loop.
            val n = record.read(frame, 0, frame.size)
            if (n < 0) {
                LogUtil.e(TAG, "read error $n")
                break
            }
            capturedBytes += n
            // A source that answers at once is paced to real time (2 bytes a sample).
            val ahead = capturedBytes * 1000 / (SAMPLE_RATE * 2) - (SystemClock.elapsedRealtime() - start)
            if (ahead > 0) Thread.sleep(ahead)
        }
    }

    @Synchronized
    private fun stopCapture() {
        if (!capturing) return
        // Cleared first so the loop stops at its next check. join then waits at most 500 ms, and
        // stop halts the recorder.
        capturing = false
        captureThread?.join(500)
        captureThread = null
        // The recorder is stopped, not released, so the next startCapture reuses it.
        audioRecord?.stop()
    }

    companion object {
        private const val TAG = "RealTimeSpeech"
        private const val SAMPLE_RATE = 8000
        /** 20 ms of audio. */
        private const val FRAME_BYTES = SAMPLE_RATE * 2 / 50
        /**
         * Created eagerly with the companion; every caller shares its one microphone state.
         */
        private val instance = RealTimeSpeechManager()

        @JvmStatic
        fun getInstance(): RealTimeSpeechManager = instance

        /**
         * At least four frames (1280 bytes), so the recorder can buffer while the loop sleeps. A
         * negative getMinBufferSize error code also loses to 1280.
         */
        private fun bufferSize(): Int = maxOf(AudioRecord.getMinBufferSize(SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), FRAME_BYTES * 4)
    }
}
