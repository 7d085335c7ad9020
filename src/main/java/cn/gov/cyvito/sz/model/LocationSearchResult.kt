/*
 * Search hit with a name, an address and a location whose coordinates default to 0.0.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * A place found by an address search.
 */
data class LocationSearchResult(
    var name: String? = null,
    var address: String? = null,
    var location: Location = Location()
) : Serializable {

    data class Location(var lat: Double = 0.0, var lng: Double = 0.0) : Serializable
}
