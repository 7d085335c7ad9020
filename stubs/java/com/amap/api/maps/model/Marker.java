// Stand-in for the AMap 3D SDK's Marker: a marker on the map, kept as state (position, image, zIndex), not pixels.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {

    private final AMap map;
    private final String id;
    private LatLng position;
    private final BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    private final String title;
    private final String snippet;
    private final float zIndex;
    private Object object;
    private boolean removed;

    /** Created by AMap.addMarker. */
    public Marker(AMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.zIndex = options.getZIndex();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public float getZIndex() {
        return zIndex;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            map.removeOverlay(this);
        }
    }

    public boolean isRemoved() {
        return removed;
    }
}
