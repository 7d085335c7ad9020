// Stand-in for the AMap 3D SDK's Marker: a marker on the map, kept as state (position, anchor, title, zIndex), not pixels.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {

    private final AMap map;
    private LatLng position;
    private float anchorU;
    private float anchorV;
    private final String title;
    private final float zIndex;
    private Object object;
    private boolean removed;

    /** Created by AMap.addMarker. */
    public Marker(AMap map, MarkerOptions options) {
        // The options' icon and snippet are not kept, so unlike the SDK's Marker this stub has no
        // getSnippet, setIcon or showInfoWindow.
        this.map = map;
        this.position = options.getPosition();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.title = options.getTitle();
        this.zIndex = options.getZIndex();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public String getTitle() {
        return title;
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
}
