/*
 * Supplies tiles to the map by filling in a URL template and fetching it synchronously with one
 * OkHttp client shared by all instances. Any failure ends in NO_TILE rather than an exception.
 */
package com.pelbevik.common.mapkit.overlay.tile

import com.amap.api.maps.model.Tile
import com.amap.api.maps.model.TileProvider
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Fetches map tiles over HTTP from a URL template in which `{x}`, `{y}` and `{z}` stand for the tile's
 * column, row and zoom level.
 *
 * @param live whether the tiles change over time (such as tracks): they are then always fetched anew,
 * never taken from the HTTP cache
 */
class TrackTileProvider(
        private val tileWidth: Int,
        private val tileHeight: Int,
        private val urlTemplate: String,
        private val live: Boolean
) : TileProvider {

    override fun getTile(x: Int, y: Int, zoom: Int): Tile {
        // Every occurrence of each placeholder is replaced: the template tiles/{z}/{x}/{y}.png
        // with x 3, y 5 and zoom 4 gives tiles/4/3/5.png.
        val url = urlTemplate.replace("{x}", x.toString())
                .replace("{y}", y.toString())
                .replace("{z}", zoom.toString())
        val builder = Request.Builder().url(url)
        if (live) builder.cacheControl(CacheControl.FORCE_NETWORK)
        return try {
            // use closes the response even when reading the body throws.
            client.newCall(builder.build()).execute().use { response ->
                val body = response.body()
                // The whole body is read into memory as the tile bytes; an unsuccessful status or
                // a missing body gives NO_TILE.
                if (response.isSuccessful && body != null) Tile(tileWidth, tileHeight, body.bytes())
                else TileProvider.NO_TILE
            }
        } catch (e: IOException) {
            // Network failures and timeouts end here.
            TileProvider.NO_TILE
        } catch (e: IllegalArgumentException) {
            // Not a usable URL.
            TileProvider.NO_TILE
        }
    }

    companion object {
        /**
         * This client is shared by every provider; its 10-second connect and read timeouts bound
         * how long one getTile call can block.
         */
        private val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()
    }
}
