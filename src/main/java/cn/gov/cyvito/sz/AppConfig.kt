/*
 * Thin getters over ServerUrls, so callers reach the page and tile addresses through one object;
 * each value is fixed once ServerUrls is first loaded.
 */
package cn.gov.cyvito.sz

/**
 * Addresses of the policy pages and map tiles (see ServerUrls for the full list). Tile addresses
 * carry {z}, {x} and {y} for the tile provider to fill in.
 */
object AppConfig {

    fun getPolicyUrl(): String = ServerUrls.policyUrl

    fun getPrivacyUrl(): String = ServerUrls.privacyUrl

    fun getDefaultTileUrl(): String = ServerUrls.defaultTileUrl

    /** Tiles that also show the recorded tracks. */
    fun getTrackTileUrl(): String = ServerUrls.trackTileUrl
}
