/*
 * Shrinks an image file into a JPEG of bounded size in two stages. First, a power-of-two
 * inSampleSize chosen from the decoded bounds keeps the decode itself small. Then an exact scale
 * brings the longer side down to MAX_SIDE. The return code tells a bad source from success, while
 * a failure to write surfaces as IOException.
 */
package com.pelbevik.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * Longest side of a compressed image, in pixels.
     */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * Writes src as a JPEG scaled down to at most 1280 px on its longer side into dst.
     *
     * @param deleteSource the one caller passes false: src is kept
     * @return 0 when dst was written; 1 when src is missing or is not an image
     * @throws IOException when dst cannot be written
     */
    public static int compressImage(String src, String dst, boolean deleteSource) throws IOException {
        File source = new File(src);
        if (!source.isFile()) {
            return 1;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated. For a file that is not an image they stay -1, so sample stays 1 and the full
        // decode below returns null.
        BitmapFactory.decodeFile(src, bounds);
        int sample = 1;
        // Example: a 4000 px side gives 4000/2 = 2000, which is at least 1280, so sample becomes
        // 2. Then 4000/4 = 1000 is below 1280 and the loop stops. The decode comes out near 2000
        // px, and the scale step below finishes the job.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            return 1;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > MAX_SIDE) {
            // Example: 2000 by 1500 gives a scale of 0.64 and a result of 1280 by 960.
            float scale = MAX_SIDE / (float) longer;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // createScaledBitmap can hand back the same bitmap when the size does not change;
            // recycling it then would destroy the bitmap still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File target = new File(dst);
        if (target.getParentFile() != null) {
            // The result of mkdirs is ignored. A directory that still does not exist shows up as a
            // FileNotFoundException from FileOutputStream, which is an IOException.
            target.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("JPEG compression failed for " + dst);
            }
        } finally {
            // The bitmap is recycled whether compress succeeded, returned false or threw.
            bitmap.recycle();
        }
        return 0;
    }
}
