// Stand-in for the AMap 3D SDK's CameraUpdateFactory: builds camera changes (centre, zoom, scroll, fit bounds).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition resolve(CameraPosition current, int width, int height) {
                return new CameraPosition(target, zoom);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition resolve(CameraPosition current, int width, int height) {
                return new CameraPosition(current.target, zoom);
            }
        };
    }

    /** Moves the view centre by (x, y) pixels; positive y moves the camera south (content moves up). */
    public static CameraUpdate scrollBy(final float x, final float y) {
        return new CameraUpdate() {
            @Override
            CameraPosition resolve(CameraPosition current, int width, int height) {
                LatLng target = Projection.fromScreen(current, width, height, width / 2.0 + x, height / 2.0 + y);
                return new CameraPosition(target, current.zoom);
            }
        };
    }

    /**
     * Centres the bounds and picks the largest zoom at which they fit inside the view less the given
     * paddings (pixels on each side).
     */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft,
                                                   final int paddingRight, final int paddingTop,
                                                   final int paddingBottom) {
        return new CameraUpdate() {
            @Override
            CameraPosition resolve(CameraPosition current, int width, int height) {
                double west = Projection.worldX(bounds.southwest.longitude);
                double east = Projection.worldX(bounds.northeast.longitude);
                double north = Projection.worldY(bounds.northeast.latitude);
                double south = Projection.worldY(bounds.southwest.latitude);
                double availableWidth = Math.max(1, width - paddingLeft - paddingRight);
                double availableHeight = Math.max(1, height - paddingTop - paddingBottom);
                double zoomX = zoomToFit(availableWidth, east - west);
                double zoomY = zoomToFit(availableHeight, south - north);
                float zoom = AMap.clampZoom((float) Math.min(zoomX, zoomY));
                double scale = Projection.worldSize(zoom);
                // The bounds' centre sits at the centre of the area left free by the paddings.
                double centerX = (west + east) / 2 - (paddingLeft - paddingRight) / 2.0 / scale;
                double centerY = (north + south) / 2 - (paddingTop - paddingBottom) / 2.0 / scale;
                LatLng target = new LatLng(Projection.latitudeOf(centerY), Projection.longitudeOf(centerX));
                return new CameraPosition(target, zoom);
            }
        };
    }

    /** The zoom at which a span (fraction of the world) fills the available pixels; infinite for no span. */
    private static double zoomToFit(double availablePx, double worldSpan) {
        if (worldSpan <= 0) {
            return Double.POSITIVE_INFINITY;
        }
        return Math.log(availablePx / (worldSpan * Projection.TILE_SIZE)) / Math.log(2);
    }
}
