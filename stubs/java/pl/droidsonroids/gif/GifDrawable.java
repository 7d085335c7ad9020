// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable: the real class needs its own native
// decoder library, which this host cannot load. This one decodes the GIF with the platform: the first frame
// through BitmapFactory, the animation through android.graphics.Movie where the platform provides it. Like the
// real drawable it starts animating at once; without a Movie it shows the first frame.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable implements Animatable {
    private static final long FRAME_DELAY_MS = 16;

    private final Bitmap firstFrame;
    /** Null when the platform cannot decode the animation. */
    private final Movie movie;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Runnable nextFrame = this::invalidateSelf;
    private boolean running;
    private long startTime;
    private int position;

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        byte[] bytes;
        try (InputStream in = assets.open(assetName)) {
            bytes = readAll(in);
        }
        firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Movie decoded;
        try {
            decoded = Movie.decodeByteArray(bytes, 0, bytes.length);
        } catch (RuntimeException | LinkageError e) {
            decoded = null;
        }
        movie = decoded != null && decoded.width() > 0 && decoded.height() > 0 ? decoded : null;
        if (firstFrame == null && movie == null) {
            throw new IOException("Cannot decode GIF " + assetName);
        }
        start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (movie != null) {
            int duration = movie.duration();
            if (running && duration > 0) {
                position = (int) ((SystemClock.uptimeMillis() - startTime) % duration);
            }
            movie.setTime(position);
            canvas.save();
            canvas.translate(bounds.left, bounds.top);
            canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
            movie.draw(canvas, 0, 0, paint);
            canvas.restore();
            if (running && duration > 0) {
                scheduleSelf(nextFrame, SystemClock.uptimeMillis() + FRAME_DELAY_MS);
            }
        } else if (firstFrame != null) {
            canvas.drawBitmap(firstFrame, null, bounds, paint);
        }
    }

    @Override
    public void start() {
        if (running) return;
        running = true;
        startTime = SystemClock.uptimeMillis() - position;
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) return;
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public int getIntrinsicWidth() {
        return movie != null ? movie.width() : firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return movie != null ? movie.height() : firstFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
