// Stand-in for the AMap 3D SDK's TileProvider: supplies the tile image for tile (x, y) at a zoom level.
package com.amap.api.maps.model;

public interface TileProvider {

    /** Returned when a tile does not exist. */
    Tile NO_TILE = new Tile(-1, -1, null);

    /**
     * AMap's TileProvider also asks for getTileWidth and getTileHeight; this interface has only
     * getTile.
     */
    Tile getTile(int x, int y, int zoom);
}
