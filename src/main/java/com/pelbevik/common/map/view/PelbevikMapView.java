package com.pelbevik.common.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlay;
import com.amap.api.maps.model.TileOverlayOptions;
import com.pelbevik.common.map.interfaces.MapClickListener;
import com.pelbevik.common.map.interfaces.MapEventListener;
import com.pelbevik.common.map.interfaces.OnMarkerClickListener;
import com.pelbevik.common.map.interfaces.OnZoomChangeListener;
import com.pelbevik.common.map.model.CoordinateCorrectType;
import com.pelbevik.common.maps.coordinate.CoordinateConverter;

import org.greenrobot.eventbus.EventBus;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A view holding an AMap map. It hands map taps and zoom changes to its {@link MapEventListener}s and
 * marker taps to the overlay that owns the marker; a marker tap no overlay takes is posted on
 * {@code EventBus.getDefault()} as a {@link MarkerClickEvent}.
 */
public class PelbevikMapView extends FrameLayout {

    /** A tapped marker and the map view it is on. */
    public static class MarkerClickEvent {
        public final PelbevikMapView mapView;
        public final Marker marker;

        public MarkerClickEvent(PelbevikMapView mapView, Marker marker) {
            this.mapView = mapView;
            this.marker = marker;
        }
    }

    private final AMap aMap;
    private final List<MapEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Marker, OnMarkerClickListener> markerClickListeners = new IdentityHashMap<>();
    /** The zoom level zoom listeners last heard of. */
    private float zoom;
    private boolean mapLoaded;

    public PelbevikMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        MapView mapView = new MapView(context);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        aMap = mapView.getMap();
        zoom = aMap.getCameraPosition().zoom;
        aMap.setOnMapLoadedListener(() -> mapLoaded = true);
        aMap.setOnMapClickListener(latLng -> {
            LatLng gps = latLng == null ? null
                    : CoordinateConverter.convert(latLng, CoordinateCorrectType.gcj02, CoordinateCorrectType.gps);
            for (MapEventListener listener : listeners) {
                if (listener instanceof MapClickListener) {
                    ((MapClickListener) listener).onMapClick(gps);
                }
            }
        });
        // Zoom listeners hear of a change once the camera has settled.
        aMap.setOnCameraChangeListener(position -> {
            if (position.zoom == zoom) return;
            float previous = zoom;
            zoom = position.zoom;
            for (MapEventListener listener : listeners) {
                if (listener instanceof OnZoomChangeListener) {
                    ((OnZoomChangeListener) listener).onZoomChange(previous, zoom);
                }
            }
        });
        aMap.setOnMarkerClickListener(marker -> {
            OnMarkerClickListener owner = markerClickListeners.get(marker);
            if (owner == null || !owner.onMarkerClick(marker)) {
                EventBus.getDefault().post(new MarkerClickEvent(this, marker));
            }
            return true;
        });
    }

    public AMap getAMap() {
        return aMap;
    }

    public float getZoomLevel() {
        return aMap.getCameraPosition().zoom;
    }

    /** Whether the map has loaded (its view has been attached to a window). */
    public boolean isMapLoaded() {
        return mapLoaded;
    }

    public void addListener(MapEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MapEventListener listener) {
        listeners.remove(listener);
    }

    /** Adds a marker; the options' position is in the map's coordinates. */
    public Marker addMarker(MarkerOptions options) {
        return aMap.addMarker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return aMap.addPolyline(options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return aMap.addPolygon(options);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return aMap.addTileOverlay(options);
    }

    /**
     * Sets the handler of taps on an overlay's marker; null removes it. A handler returning false lets the
     * tap be posted as a {@link MarkerClickEvent}.
     */
    public void setMarkerClickListener(Marker marker, OnMarkerClickListener listener) {
        if (listener == null) {
            markerClickListeners.remove(marker);
        } else {
            markerClickListeners.put(marker, listener);
        }
    }

    /**
     * The coordinate system the map draws in at a position given in {@code latLngType} (GCJ-02 inside
     * China, WGS-84 outside it). Without a position, at the camera's target.
     */
    public CoordinateCorrectType getCoordinateType(LatLng latLng, CoordinateCorrectType latLngType) {
        LatLng at = latLng != null ? latLng : aMap.getCameraPosition().target;
        CoordinateCorrectType type = latLng != null && latLngType != null ? latLngType : CoordinateCorrectType.gcj02;
        LatLng gps = CoordinateConverter.convert(at, type, CoordinateCorrectType.gps);
        return CoordinateConverter.isOutOfChina(gps.latitude, gps.longitude)
                ? CoordinateCorrectType.gps : CoordinateCorrectType.gcj02;
    }
}
