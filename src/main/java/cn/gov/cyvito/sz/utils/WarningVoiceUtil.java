/*
 * Plays a looping alarm sound from an app asset through the shared AudioPlayer, and stops it on
 * request or after fifteen minutes. startVoice sets the running flag, schedules a timeout on a
 * main-thread Handler and starts playback. Each completion replays the clip while the flag stays
 * true. stopVoice removes pending timeout messages, clears the flag and stops the player, and it
 * also runs on player errors or when the asset cannot be opened.
 */
package cn.gov.cyvito.sz.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelbevik.common.util.ContextHolder;
import com.pelbevik.common.util.LogUtil;
import com.pelbevik.common.util.async.AudioPlayer;

import java.io.IOException;

/**
 * 说明:报警提示音播放工具类
 */
public class WarningVoiceUtil {

    private static final String TAG = "WarningVoiceUtil";

    private static WarningVoiceUtil instance;

    private WarningVoiceUtil() {

    }

    /**
     * Lazily creates the single instance on the first call; the second null check inside the lock
     * stops two threads that both saw null from each creating one.
     */
    public static WarningVoiceUtil getInstance() {
        if (instance == null) {
            synchronized (WarningVoiceUtil.class) {
                if (instance == null) {
                    instance = new WarningVoiceUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Read in onCompletion to decide whether to replay the clip, so setting it false is what ends
     * the loop.
     */
    private boolean running = false;

    private void playWarningMusic() {
        // Playback is skipped when the player already reports id 10011, the same id passed to play
        // below, so a repeated call does not restart the clip.
        if (AudioPlayer.getInstance().getCurrentId() != 10011) {
            // Stops whatever the shared player is doing before loading the alarm asset.
            AudioPlayer.getInstance().stop();
            AssetFileDescriptor voiceItem;
            try {
                voiceItem = ContextHolder.getContext().getAssets().openFd("14184.wav");
                AudioPlayer.getInstance().play(voiceItem, 10011, new AudioPlayer.PlayerCallback() {
                    @Override
                    public boolean onError(final MediaPlayer mediaPlayer, final int i, final int i1) {
                        stopVoice();
                        LogUtil.i(TAG, "MediaPlayer is error: " + i);
                        return false;
                    }

                    @Override
                    public void onCompletion(final MediaPlayer mp) {
                        // The clip itself is played once; looping comes only from this callback
                        // calling playWarningMusic again.
                        super.onCompletion(mp);
                        //当前播放器处于播放状态并且需要一直循环
                        if (running) {
                            playWarningMusic();
                        }
                    }

                    @Override
                    public void onPrepared(final MediaPlayer mediaPlayer) {
                        AudioPlayer.getInstance().start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.i(TAG, "启动警报声音失败");
                // A failed asset open also removes the pending timeout and resets the flag, so a
                // later startVoice can begin again.
                stopVoice();
            }
        } else {
            LogUtil.i("当前已经在播放警报音乐了");
        }

    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Calls made while the flag is already set do nothing, so only one timeout is scheduled per
     * session. The delay is 15 × 60 × 1000 = 900000 ms.
     */
    public synchronized void startVoice() {
        if (!running) {
            running = true;
            timeOutHandler.sendEmptyMessageDelayed(0, 15 * 60 * 1000);
            playWarningMusic();
        }
    }

    /**
     * Bound to the main looper, so the timeout is handled on the main thread whichever thread
     * called startVoice.
     */
    private final Handler timeOutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            stopVoice();
        }
    };

    public void stopVoice() {
        // Passing null removes every pending message on this handler, so a timeout left from an
        // earlier session cannot stop a later one.
        timeOutHandler.removeCallbacksAndMessages(null);
        running = false;
        AudioPlayer.getInstance().stop();
    }
}
