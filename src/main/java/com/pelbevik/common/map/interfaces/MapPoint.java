package com.pelbevik.common.map.interfaces;

import com.amap.api.maps.model.LatLng;

/**
 * Something with a GPS (WGS-84) position that map overlays can place a marker at.
 */
public interface MapPoint {
    LatLng getLatLng();
}
