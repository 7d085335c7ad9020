// Stand-in for the AMap 3D SDK's Tile: one map tile image (encoded bytes) and its size in pixels.
package com.amap.api.maps.model;

public final class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
