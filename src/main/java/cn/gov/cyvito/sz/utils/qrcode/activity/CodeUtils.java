/*
 * Wraps zxing decoding for the scan screen. A picture read from a file path is first scaled down
 * by a power of two, turned into ARGB pixels and decoded with the try-harder hint. A camera frame
 * is wrapped as luminance data and decoded without that hint, which is faster. Both go through
 * decode, which builds a new MultiFormatReader for each call, so calls share no reader state. The
 * two interfaces carry results and a back-to-camera request between the scan screens.
 */
package cn.gov.cyvito.sz.utils.qrcode.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码解析：decodes codes (QR and the other zxing formats) in pictures and camera frames, and
 * holds the callback types of the scan screen.
 */
public class CodeUtils {

    /** Largest side a picture is decoded at: enough for a code, small enough for memory. */
    private static final int MAX_PICTURE_SIDE = 1280;

    /**
     * Result of decoding a picture or a frame.
     */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap bitmap, String result);

        void onAnalyzeFailed();
    }

    /**
     * Asks the scan screen to go back to the camera.
     */
    public interface ScanCallback {
        void onScanCallback();
    }

    /**
     * Decodes the picture at path: onAnalyzeSuccess with the picture and the code's text, or
     * onAnalyzeFailed when it cannot be read or holds no code.
     */
    public static void analyzeBitmap(String path, AnalyzeCallback analyzeCallback) {
        // An empty path fails at once; an unreadable file or one that is not an image gives a null
        // bitmap and also fails.
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : decodePicture(path);
        String result = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // One int per pixel; after the scaling in decodePicture the longer side is about 1280
            // at most, so 1280 × 960 gives about 1.2 million ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            result = decode(new RGBLuminanceSource(width, height, pixels), true);
        }
        if (result != null) {
            // The callback runs on the caller's thread and gets the scaled-down bitmap, not the
            // full-size picture.
            analyzeCallback.onAnalyzeSuccess(bitmap, result);
        } else {
            analyzeCallback.onAnalyzeFailed();
        }
    }

    /** One camera preview frame (NV21: its luminance plane comes first) as zxing reads it. */
    static PlanarYUVLuminanceSource frameSource(byte[] frame, int width, int height) {
        // The crop covers the whole frame, only the first width × height bytes (the luminance
        // plane) are read, and false means the frame is not mirrored.
        return new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
    }

    /** The text of the code in a preview frame; null when it shows none. */
    static String decodeFrame(PlanarYUVLuminanceSource source) {
        return decode(source, false);
    }

    /** A small grey picture of the frame, passed on with the frame's result. */
    static Bitmap frameThumbnail(PlanarYUVLuminanceSource source) {
        // The pixel array has the size given by getThumbnailWidth and getThumbnailHeight, which
        // createBitmap must match.
        int[] pixels = source.renderThumbnail();
        return Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                Bitmap.Config.ARGB_8888);
    }

    private static String decode(LuminanceSource source, boolean tryHarder) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // UTF-8 is used for codes whose bytes do not state their own character set.
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            // HybridBinarizer turns grey levels into black and white by local thresholds;
            // decodeWithState uses the hints set above.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static Bitmap decodePicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels; when the file is not an
        // image, outWidth stays at zero or below.
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits: a 4000 px side goes 1, 2, 4, since
        // 4000/2 = 2000 is above 1280 and 4000/4 = 1000 is not.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_PICTURE_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decodeFile(path, options);
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        // The file is opened once for each pass, and try-with-resources closes it even when
        // decoding fails.
        try (InputStream input = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(input, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
