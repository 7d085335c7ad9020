/*
 * Points and area type exchanged between the web page and the map; both stay null until set.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * A post area the web page asks the map to draw or show, and returned with the chosen points.
 * postAreaType is the kind of area the page works with.
 */
class MapResult : Serializable {
    @JvmField
    var points: ArrayList<Point>? = null
    @JvmField
    var postAreaType: Int? = null
}
