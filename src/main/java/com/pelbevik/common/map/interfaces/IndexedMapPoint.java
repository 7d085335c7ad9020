package com.pelbevik.common.map.interfaces;

import com.amap.api.maps.model.LatLng;

/**
 * A point of a point list on the map: its index in the list, the id of its position record and its
 * GPS (WGS-84) position, which can be changed.
 */
public interface IndexedMapPoint extends MapPoint {
    long getIndex();

    int getPositionId();

    @Override
    LatLng getLatLng();

    void setLatLng(LatLng latLng);
}
