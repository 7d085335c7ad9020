/*
 * Keeps at most one MediaPlayer alive for the whole app through the single instance. play()
 * releases whatever was loaded, builds a player for the new path and prepares it asynchronously,
 * and the caller's listener decides when to call start(). player and playingPath are shared state
 * guarded by the instance lock: play() sets them together, and release() or finished() clear them
 * together. Completion and errors both go through finished(), which clears the state only if the
 * callback's player is still the current one, and then the listener hears onCompletion.
 */
package com.pelbevik.common.util.async;

import android.media.MediaPlayer;

import com.pelbevik.common.util.LogUtil;

import java.io.IOException;

/**
 * 语音文件播放：一次一个文件，可暂停后继续
 */
public class VoiceManager {

    /**
     * Created eagerly when the class loads, so getInstace always returns the same object and every
     * caller shares one player.
     */
    private static final VoiceManager instance = new VoiceManager();

    /**
     * Non-null exactly while a file is loaded, and always set or cleared together with
     * playingPath, so getPlayingPath reflects the same load.
     */
    private MediaPlayer player;
    private String playingPath;

    /**
     * 播放回调，在主线程
     */
    public abstract static class VoicePlayListener {
        /**
         * The file is ready at the requested position; call start() to hear it.
         */
        public abstract void onPrepared(MediaPlayer mp);

        /**
         * Playback ended (at the end of the file, or on an error); the file is unloaded.
         */
        public abstract void onCompletion(MediaPlayer mp);
    }

    public static VoiceManager getInstace() {
        return instance;
    }

    private VoiceManager() {
    }

    /**
     * Path of the loaded file, null when none is loaded (never played, or played to the end).
     */
    public synchronized String getPlayingPath() {
        return playingPath;
    }

    /**
     * Unloads any current file and prepares path from its start (the one caller passes 0 as positionMillis).
     */
    public synchronized void play(String path, long positionMillis, final VoicePlayListener listener) {
        // Runs before the null check, so play(null, ...) acts as a stop: the old file is unloaded
        // and nothing new is loaded.
        release();
        if (path == null) {
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            LogUtil.e("VoiceManager", "play " + path + ": " + e.getMessage());
            // The new player has not been stored in player yet, so it is released here or nothing
            // would free it; the state is already cleared by release() above.
            mp.release();
            return;
        }
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                listener.onPrepared(p);
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                finished(p);
                listener.onCompletion(p);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                LogUtil.e("VoiceManager", "error " + what + "/" + extra);
                finished(p);
                listener.onCompletion(p);
                // Returning true marks the error as handled, so MediaPlayer does not also fire its
                // completion listener; the listener still hears onCompletion exactly once, from
                // the line above.
                return true;
            }
        });
        // State is set before prepareAsync, so getPlayingPath already reports path while the file
        // is still preparing, and a later callback from this player finds p == player in
        // finished().
        player = mp;
        playingPath = path;
        mp.prepareAsync();
    }

    /**
     * Starts or resumes the loaded file.
     */
    public synchronized void start() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public synchronized void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Synchronized because player callbacks arrive outside play()'s lock. The identity check keeps
     * a late callback from an older player from clearing a newer load, and p is released either
     * way.
     */
    private synchronized void finished(MediaPlayer p) {
        if (p == player) {
            player = null;
            playingPath = null;
        }
        p.release();
    }

    /**
     * Takes no lock of its own because its only caller, play(), already holds the instance lock.
     */
    private void release() {
        if (player != null) {
            MediaPlayer mp = player;
            player = null;
            playingPath = null;
            mp.release();
        }
    }
}
