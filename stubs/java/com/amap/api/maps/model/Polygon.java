// Stand-in for the AMap 3D SDK's Polygon: a filled shape added to the map; nothing reads it back, so it keeps no state.
package com.amap.api.maps.model;

public final class Polygon {

    /** Created by AMap.addPolygon. */
    public Polygon() {
    }
}
