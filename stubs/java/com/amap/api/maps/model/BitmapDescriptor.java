// Stand-in for the AMap 3D SDK's BitmapDescriptor: the image a marker is drawn with.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Unlike the SDK's class, there is no getWidth or getBitmap here.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
