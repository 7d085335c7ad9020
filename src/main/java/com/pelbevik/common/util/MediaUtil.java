/*
 * Reads the duration metadata of a media file with MediaMetadataRetriever. Every failure turns
 * into 0, and the retriever is released on every path.
 */
package com.pelbevik.common.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * 媒体文件工具
 */
public class MediaUtil {

    /**
     * Duration of an audio or video file in milliseconds; 0 when the path is empty or the file
     * cannot be read.
     */
    public static int getDuration(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata is a decimal string of milliseconds. Text that is not an integer throws
            // NumberFormatException, which is a RuntimeException, so it is caught below and also
            // gives 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            LogUtil.e("MediaUtil", "getDuration " + path + ": " + e.getMessage());
            return 0;
        } finally {
            // release has its own try, so a failure while freeing cannot replace the value already
            // being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
