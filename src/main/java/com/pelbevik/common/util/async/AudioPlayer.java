/*
 * Plays short sounds from asset descriptors, one at a time, through a single MediaPlayer owned by
 * the singleton. play stops and releases the previous player, prepares the new one asynchronously,
 * and hands every MediaPlayer event to the caller's PlayerCallback. The callback calls start from
 * onPrepared, and PlayerCallback.onCompletion gives the player back through release. All state
 * changes are synchronized on the instance. player and currentId are always set and cleared
 * together, so getCurrentId tells which sound, if any, owns the player.
 */
package com.pelbevik.common.util.async;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.pelbevik.common.util.LogUtil;

import java.io.IOException;

/**
 * 单例音频播放器：同一时间只播放一个声音，以调用方给的id区分
 */
public class AudioPlayer {

    /**
     * getCurrentId while nothing is playing.
     */
    public static final int NO_ID = -1;

    private static final AudioPlayer instance = new AudioPlayer();

    private MediaPlayer player;
    private int currentId = NO_ID;

    /**
     * Callbacks of one play call. onCompletion here marks the player as free, so an overriding
     * method calls super.onCompletion first.
     */
    public abstract static class PlayerCallback implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Passing mp lets release tell whether this finished player is still the current one
            // or has already been replaced by a later play.
            getInstance().release(mp);
        }
    }

    public static AudioPlayer getInstance() {
        return instance;
    }

    private AudioPlayer() {
    }

    /**
     * The id given to the current play call, NO_ID when nothing is loaded.
     */
    public synchronized int getCurrentId() {
        return currentId;
    }

    /**
     * Stops whatever plays, then prepares the sound asynchronously; the callback's onPrepared
     * decides when to start.
     */
    public synchronized void play(AssetFileDescriptor afd, int id, PlayerCallback callback) throws IOException {
        stop();
        MediaPlayer mp = new MediaPlayer();
        try {
            // The descriptor can point into a larger packed file, so the offset and length are
            // passed to read only this sound.
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (IOException | RuntimeException e) {
            mp.release();
            // A runtime failure is rethrown as IOException, so callers handle a single checked
            // type; the new player is released before that.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            // play always closes afd, on success and on failure, so the caller must not use the
            // descriptor afterwards.
            afd.close();
        }
        mp.setOnPreparedListener(callback);
        mp.setOnCompletionListener(callback);
        mp.setOnErrorListener(callback);
        // player and currentId are set before prepareAsync, so a stop or a new play during
        // preparation releases this player.
        player = mp;
        currentId = id;
        mp.prepareAsync();
    }

    public synchronized void start() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public synchronized void stop() {
        if (player != null) {
            MediaPlayer mp = player;
            player = null;
            currentId = NO_ID;
            try {
                // stop throws IllegalStateException while the player is still preparing. That case
                // is only logged, and the player is released anyway.
                mp.stop();
            } catch (IllegalStateException e) {
                LogUtil.d("AudioPlayer", "stop before prepared");
            }
            mp.release();
        }
    }

    /**
     * Frees the player once it has played to the end.
     */
    private synchronized void release(MediaPlayer mp) {
        // When a later play has already replaced this player, the fields belong to the new one and
        // are left alone; only the finished player is released.
        if (mp == player) {
            player = null;
            currentId = NO_ID;
        }
        mp.release();
    }
}
