package com.pelbevik.common.map.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.pelbevik.common.map.geo.GeoUtil;
import com.pelbevik.common.map.model.CoordinateCorrectType;
import com.pelbevik.common.map.model.GeoSpan;
import com.pelbevik.common.maps.coordinate.CoordinateConverter;

import java.util.List;

/**
 * A map view moved by GPS (WGS-84) positions, which it shows in the map's own coordinates, and which
 * can follow the device's location.
 */
public class BaseMapView extends PelbevikMapView {

    /** Location updates at most this often, in milliseconds. */
    private static final long LOCATION_INTERVAL = 5000L;

    private boolean locationWanted;
    private LocationListener locationListener;
    private LatLng myLocation;
    private Marker myLocationMarker;
    /** Move the camera to the next location fix, once. */
    private boolean autoMoveToMyLocation = true;

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Centres the map on a GPS position at the current zoom. */
    public void moveTo(LatLng latLng) {
        moveTo(latLng, getZoomLevel());
    }

    /** Centres the map on a GPS position at a zoom level. */
    public void moveTo(LatLng latLng, float zoom) {
        if (latLng == null) return;
        getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(GeoUtil.toMapLatLng(latLng), zoom));
    }

    public void zoomTo(float zoom, boolean animate) {
        CameraUpdate update = CameraUpdateFactory.zoomTo(zoom);
        if (animate) {
            getAMap().animateCamera(update);
        } else {
            getAMap().moveCamera(update);
        }
    }

    /** Fits the map to GPS positions. */
    public void zoomToSpan(List<LatLng> points) {
        zoomToSpan(new GeoSpan(points), 0, 0);
    }

    /**
     * Fits the map to a span, leaving {@code paddingX} pixels of the width and {@code paddingY} of the
     * height free (half on each side).
     */
    public void zoomToSpan(GeoSpan span, int paddingX, int paddingY) {
        LatLngBounds bounds = span.getMapBounds();
        if (bounds == null) return;
        getAMap().moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds,
                paddingX / 2, paddingX - paddingX / 2, paddingY / 2, paddingY - paddingY / 2));
    }

    /** The GPS position at the centre of the map. */
    public LatLng getCenterGpsPoint() {
        return CoordinateConverter.convert(getAMap().getCameraPosition().target,
                CoordinateCorrectType.gcj02, CoordinateCorrectType.gps);
    }

    /** Runs an action (such as a scroll) after the camera move just made has been laid out. */
    public void onCameraScroll(Runnable action) {
        post(action);
    }

    /**
     * Starts following the device's location: a dot marks it, and the camera moves to it while
     * {@link #setAutoMoveToMyLocation} allows. Waits for the location permission if it is missing.
     */
    public void setupMap() {
        locationWanted = true;
        startLocationUpdates();
    }

    /** Whether the camera moves to the next location fix (once). */
    public void setAutoMoveToMyLocation(boolean autoMove) {
        autoMoveToMyLocation = autoMove;
        if (autoMove && myLocation != null) {
            onLocation(myLocation);
        }
    }

    /** Moves to the device's location now, or as soon as it is known. */
    public void moveToMyLocation() {
        setAutoMoveToMyLocation(true);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The permission may have been granted while the screen was hidden behind the request.
        if (visibility == VISIBLE) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (locationListener != null) {
            LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                manager.removeUpdates(locationListener);
            }
            locationListener = null;
        }
    }

    private void startLocationUpdates() {
        if (!locationWanted || locationListener != null) return;
        Context context = getContext();
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if ((!fine && !coarse) || manager == null) return;
        locationListener = location -> onLocation(new LatLng(location.getLatitude(), location.getLongitude(), false));
        try {
            Location last = null;
            boolean registered = false;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if ((provider.equals(LocationManager.GPS_PROVIDER) && !fine) || !manager.isProviderEnabled(provider)) {
                    continue;
                }
                manager.requestLocationUpdates(provider, LOCATION_INTERVAL, 0f, locationListener, Looper.getMainLooper());
                registered = true;
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (!registered) {
                // No provider is on yet: try again when the screen is shown next.
                locationListener = null;
            }
            if (last != null) {
                onLocation(new LatLng(last.getLatitude(), last.getLongitude(), false));
            }
        } catch (SecurityException e) {
            manager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    private void onLocation(LatLng gps) {
        if (!GeoUtil.isValidLatLng(gps)) return;
        myLocation = gps;
        LatLng onMap = GeoUtil.toMapLatLng(gps);
        if (myLocationMarker == null) {
            myLocationMarker = addMarker(new MarkerOptions().position(onMap)
                    .icon(BitmapDescriptorFactory.fromBitmap(locationDot())).anchor(0.5f, 0.5f));
        } else {
            myLocationMarker.setPosition(onMap);
        }
        if (autoMoveToMyLocation) {
            autoMoveToMyLocation = false;
            moveTo(gps);
        }
    }

    /** A blue dot with a white rim, 16 dp across. */
    private Bitmap locationDot() {
        float density = getResources().getDisplayMetrics().density;
        int size = Math.max(2, Math.round(16 * density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(0xFF2D8CF0);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - 2 * density, paint);
        return bitmap;
    }
}
