// Stand-in for the AMap 3D SDK's TileOverlayOptions: the provider and cache settings of a tile layer.
package com.amap.api.maps.model;

public final class TileOverlayOptions {

    /**
     * Of these settings only the z-index can be read back in this stub, unlike AMap's
     * TileOverlayOptions, which also has getters such as getTileProvider.
     */
    private TileProvider tileProvider;
    private boolean diskCacheEnabled = true;
    private String diskCacheDir;
    private int diskCacheSize;
    private boolean memoryCacheEnabled = true;
    private int memCacheSize;
    private float zIndex;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions diskCacheEnabled(boolean enabled) {
        this.diskCacheEnabled = enabled;
        return this;
    }

    public TileOverlayOptions diskCacheDir(String dir) {
        this.diskCacheDir = dir;
        return this;
    }

    public TileOverlayOptions diskCacheSize(int size) {
        this.diskCacheSize = size;
        return this;
    }

    public TileOverlayOptions memoryCacheEnabled(boolean enabled) {
        this.memoryCacheEnabled = enabled;
        return this;
    }

    public TileOverlayOptions memCacheSize(int size) {
        this.memCacheSize = size;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }
}
