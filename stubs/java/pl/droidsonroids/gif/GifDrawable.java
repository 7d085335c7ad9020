// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable: the real class needs its own native
// decoder library, which this host cannot load. This one shows the GIF's first frame, decoded by the platform.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        super(null, decode(assets, assetName));
    }

    private static Bitmap decode(AssetManager assets, String assetName) throws IOException {
        try (InputStream in = assets.open(assetName)) {
            Bitmap frame = BitmapFactory.decodeStream(in);
            if (frame == null) throw new IOException("Cannot decode GIF " + assetName);
            return frame;
        }
    }
}
