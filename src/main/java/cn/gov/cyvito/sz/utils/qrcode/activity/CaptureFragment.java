/*
 * Shows the back camera's preview on a SurfaceView built in code and looks for a code in the
 * preview frames. The camera is opened in onResume and released in onPause. The preview starts
 * only once both the camera and the surface exist, whichever of the two comes second.
 * onPreviewFrame hands at most one frame at a time to a background task, whose result comes back
 * on the main thread to onFrameDecoded. The decoding flag links the two, and onFrameDecoded clears
 * it only while the activity is still live.
 */
package cn.gov.cyvito.sz.utils.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.pelbevik.common.task.TaskUtil;
import com.pelbevik.common.util.LogUtil;
import com.pelbevik.common.util.ToastUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 扫描界面：the camera preview. Preview frames are decoded one at a time on a background thread;
 * the first code found goes to the AnalyzeCallback on the main thread. A button picks a picture
 * from the album instead (its result goes to the activity's onActivityResult).
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureFragment";

    /**
     * Receives the decoded text; while it is null, results are dropped.
     */
    private CodeUtils.AnalyzeCallback analyzeCallback;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * The preview size in pixels, read when the camera opens; onPreviewFrame needs it to read the
     * raw frame bytes.
     */
    private int previewWidth;
    private int previewHeight;
    /** True while a frame is being decoded, and for good once a code was handed on. */
    private final AtomicBoolean decoding = new AtomicBoolean(false);
    /**
     * Brings decode results from the background task back to the main thread, where the callback
     * and the fragment state are used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    /** The open camera, null while the screen is paused or when no camera could be opened. */
    public Camera getCamera() {
        return camera;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);

        SurfaceView preview = new SurfaceView(inflater.getContext());
        // The surface callbacks below track when the holder can take the preview output.
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Button album = new Button(inflater.getContext());
        album.setText("相册");
        // The picked picture comes back to the activity, not to this fragment, because the
        // activity starts the request.
        album.setOnClickListener(v -> pickPicture());
        root.addView(album, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opening in onResume and closing in onPause frees the camera for other apps while this
        // screen is hidden.
        openCamera();
    }

    @Override
    public void onPause() {
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        // Keeps a second call from opening the camera again while this fragment still holds it.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() takes the first back-facing camera and returns null when the device
            // has none; a busy or forbidden camera throws instead.
            camera = Camera.open();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "camera: " + e);
            camera = null;
        }
        if (camera == null) {
            ToastUtil.show("无法打开相机，请检查相机权限", false);
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous focus is set only when the camera offers it, because setParameters throws for
        // an unsupported mode.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The size is read back after setParameters, so it is the size the frames will really
        // have.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // Rotates only the on-screen preview for a portrait screen; the bytes given to
        // onPreviewFrame keep the sensor's orientation, and the decoder reads them as they are.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // Without a surface yet, surfaceCreated starts the preview later.
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtil.e(TAG, "preview: " + e);
        }
    }

    private void closeCamera() {
        if (camera == null) {
            return;
        }
        // The callback is removed first, so no frame arrives for a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (camera != null) {
            // The preview stops together with the surface it drew on; the camera stays open until
            // onPause.
            camera.stopPreview();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        final int width = previewWidth;
        final int height = previewHeight;
        // Skips frames that arrive before the size is known, or that are shorter than the
        // luminance plane of width × height bytes (640 × 480 needs 307200).
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return;
        }
        // Frames that come while one is being decoded are dropped.
        if (!decoding.compareAndSet(false, true)) {
            return;
        }
        // Decoding runs in TaskUtil's background task, so the main thread, on which this camera
        // was opened and delivers its frames, is not blocked.
        TaskUtil.execute(() -> {
            PlanarYUVLuminanceSource source = CodeUtils.frameSource(data, width, height);
            String result = CodeUtils.decodeFrame(source);
            // A thumbnail is rendered only when a code was found, which saves work on the many
            // frames without one.
            Bitmap thumbnail = result == null ? null : CodeUtils.frameThumbnail(source);
            mainHandler.post(() -> onFrameDecoded(thumbnail, result));
        });
    }

    private void onFrameDecoded(Bitmap thumbnail, String result) {
        // isAdded keeps the callback from running for a fragment that has already left its
        // activity.
        if (result != null && analyzeCallback != null && isAdded()) {
            analyzeCallback.onAnalyzeSuccess(thumbnail, result);
        }
        Activity activity = getActivity();
        // While the activity is finishing the flag stays set, so no further frames are decoded;
        // otherwise, whether or not a code was found, the next frame may be decoded.
        if (activity != null && !activity.isFinishing()) {
            decoding.set(false);
        }
    }

    private void pickPicture() {
        // ACTION_PICK on the external image collection lets the user choose one picture.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // requireActivity throws when the fragment is detached, but the button can only be tapped
        // while the fragment is shown.
        requireActivity().startActivityForResult(intent, CaptureActivity.REQUEST_CODE_TAKE_PICTURE);
    }
}
