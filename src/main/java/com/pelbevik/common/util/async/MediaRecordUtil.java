/*
 * Records microphone audio to an AMR file, with one MediaRecorder held per instance. startRecord
 * first releases any earlier recorder. It then configures the new one in the order MediaRecorder
 * requires: source, format, encoder and output, then limits and listeners, then prepare and start.
 * Limits and errors are reported to the RecordListener only after stopping. stopRecord ends the
 * recording but keeps the recorder, release frees it, and checkRecordFile decides afterwards
 * whether the file is usable.
 */
package com.pelbevik.common.util.async;

import android.content.Context;
import android.media.MediaRecorder;

import com.pelbevik.common.util.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 录音（AMR）：开始、停止、释放，并检查录音文件
 */
public class MediaRecordUtil {

    /**
     * 录音过程通知
     */
    public interface RecordListener {
        /**
         * The recorder stopped by itself on reaching the time or size limit; the file is usable.
         */
        void onLimitReached(String filePath);

        /**
         * Recording could not start or broke off.
         */
        void onError(String filePath);
    }

    private MediaRecorder recorder;
    /**
     * True only between a successful start and the first stopRecord. MediaRecorder.stop throws in
     * any other state, so this flag gates it and makes a second stopRecord do nothing.
     */
    private boolean recording;
    /**
     * The file of the last startRecord call.
     */
    public String filePath;

    /**
     * Records the microphone to path as AMR until stopRecord or a limit.
     *
     * @param maxSeconds   longest recording in seconds
     * @param maxFileBytes largest file in bytes
     */
    public void startRecord(String path, int maxSeconds, long maxFileBytes, final RecordListener listener) {
        // An instance records only one file at a time, so a recorder left from an earlier call is
        // stopped and freed first.
        release();
        filePath = path;
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        MediaRecorder mr = new MediaRecorder();
        recorder = mr;
        try {
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mr.setOutputFile(path);
            // Example: maxSeconds 60 becomes 60 000 ms. At either limit, MediaRecorder reports the
            // event through onInfo below.
            mr.setMaxDuration(maxSeconds * 1000);
            mr.setMaxFileSize(maxFileBytes);
            mr.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder r, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                            || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                        // stopRecord runs before the listener, so the file at filePath is finished
                        // by the time onLimitReached receives it; the recorder itself is kept
                        // until release.
                        stopRecord();
                        if (listener != null) {
                            listener.onLimitReached(filePath);
                        }
                    }
                }
            });
            mr.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder r, int what, int extra) {
                    // The error path also stops first. If stop throws, stopRecord deletes the
                    // partial file, so onError may get a path where no file exists.
                    stopRecord();
                    if (listener != null) {
                        listener.onError(filePath);
                    }
                }
            });
            mr.prepare();
            mr.start();
            recording = true;
        } catch (IOException | RuntimeException e) {
            LogUtil.e("MediaRecordUtil", "startRecord " + path + ": " + e.getMessage());
            // Any failure during setup frees the recorder at once. recording stays false, so no
            // later stopRecord tries to stop it.
            release();
            if (listener != null) {
                listener.onError(path);
            }
        }
    }

    public void stopRecord() {
        if (recorder != null && recording) {
            recording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop right after start throws and leaves no usable file
                LogUtil.e("MediaRecordUtil", "stopRecord: " + e.getMessage());
                // With the broken file removed, checkRecordFile later returns null for this path.
                new File(filePath).delete();
            }
        }
    }

    public void release() {
        if (recorder != null) {
            // stopRecord runs first, so a recording still in progress is finished before the
            // recorder is freed.
            stopRecord();
            recorder.release();
            recorder = null;
        }
    }

    /**
     * The recorded file when it exists and is not empty, otherwise null (an empty leftover is
     * deleted).
     */
    public File checkRecordFile(Context context) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        // delete also runs when the file does not exist; it then just returns false.
        file.delete();
        return null;
    }
}
