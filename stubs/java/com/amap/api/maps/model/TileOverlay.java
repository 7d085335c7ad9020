// Stand-in for the AMap 3D SDK's TileOverlay: a tile layer on the map, kept as state (its options).
package com.amap.api.maps.model;

public final class TileOverlay {

    private final TileOverlayOptions options;

    /** Created by AMap.addTileOverlay. */
    public TileOverlay(TileOverlayOptions options) {
        this.options = options;
    }

    public float getZIndex() {
        return options.getZIndex();
    }
}
