// Stand-in for GSYVideoPlayer's player view (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer): the real
// one plays through the native IJK media library, which this host cannot load. This plain view hands the url to
// android.media.MediaPlayer and reports the player events to the VideoAllCallBack: onStartPrepared when playing
// starts, onPrepared when the media is prepared (playback then starts), onAutoComplete at its end, onPlayError on
// a player error, onClickStartError when there is no url or the url cannot be opened. The events get the url, the
// title and this view.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.IOException;

public class StandardGSYVideoPlayer extends FrameLayout {
    private String url;
    private String title;
    private VideoAllCallBack callBack;
    private MediaPlayer player;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the url to play; false when it is empty. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay is ignored here; GSYVideoPlayer plays through its caching proxy when it is
        // true.
        this.url = url;
        this.title = title;
        return url != null && !url.isEmpty();
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public void startPlayLogic() {
        release();
        if (url == null || url.isEmpty()) {
            if (callBack != null) callBack.onClickStartError(url, title, this);
            return;
        }
        // No surface is ever attached to this MediaPlayer, so only the sound plays; the library's
        // view draws the picture and its controls.
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(url);
        } catch (IOException | RuntimeException e) {
            mp.release();
            if (callBack != null) callBack.onClickStartError(url, title, this);
            return;
        }
        mp.setOnPreparedListener(p -> {
            if (callBack != null) callBack.onPrepared(url, title, this);
            p.start();
        });
        mp.setOnCompletionListener(p -> {
            if (callBack != null) callBack.onAutoComplete(url, title, this);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            if (callBack != null) callBack.onPlayError(url, title, this);
            return true;
        });
        player = mp;
        if (callBack != null) callBack.onStartPrepared(url, title, this);
        mp.prepareAsync();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
