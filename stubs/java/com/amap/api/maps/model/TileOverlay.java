// Stand-in for the AMap 3D SDK's TileOverlay: a tile layer on the map, kept as state (its options).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class TileOverlay {

    private final AMap map;
    private final String id;
    private final TileOverlayOptions options;
    private boolean removed;

    /** Created by AMap.addTileOverlay. */
    public TileOverlay(AMap map, String id, TileOverlayOptions options) {
        this.map = map;
        this.id = id;
        this.options = options;
    }

    public String getId() {
        return id;
    }

    public float getZIndex() {
        return options.getZIndex();
    }

    public void remove() {
        if (!removed) {
            removed = true;
            map.removeOverlay(this);
        }
    }
}
