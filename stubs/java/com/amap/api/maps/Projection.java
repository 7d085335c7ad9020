// Stand-in for the AMap 3D SDK's Projection: converts between map positions and view pixels for the current
// camera, using Web Mercator with 256 px tiles (the world is 256 * 2^zoom px wide) centred on the view.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {

    static final double TILE_SIZE = 256.0;
    private static final double MAX_LATITUDE = 85.0511287798;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = worldSize(camera.zoom);
        double x = worldX(latLng.longitude) * scale - worldX(camera.target.longitude) * scale + width / 2.0;
        double y = worldY(latLng.latitude) * scale - worldY(camera.target.latitude) * scale + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    /**
     * The SDK offers this as the public fromScreenLocation(Point); this stub has only this
     * package-private form, which takes fractional pixels.
     */
    static LatLng fromScreen(CameraPosition camera, int width, int height, double px, double py) {
        double scale = worldSize(camera.zoom);
        double wx = worldX(camera.target.longitude) + (px - width / 2.0) / scale;
        double wy = worldY(camera.target.latitude) + (py - height / 2.0) / scale;
        return new LatLng(latitudeOf(wy), longitudeOf(wx));
    }

    /** World width in pixels at a zoom level. */
    static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2.0, zoom);
    }

    /** Longitude as a fraction of the world width, 0 at -180 and 1 at 180. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world height, 0 at the north edge and 1 at the south edge. */
    static double worldY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double worldX) {
        return worldX * 360.0 - 180.0;
    }

    static double latitudeOf(double worldY) {
        double n = Math.PI * (1 - 2 * worldY);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
