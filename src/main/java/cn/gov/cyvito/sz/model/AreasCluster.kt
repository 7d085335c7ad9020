package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * An administrative area (市局, 分局 or 派出所 in type) with its centre and half extents in degrees.
 * deviceNums and personNums are counted on the map, not sent by the server.
 */
data class AreasCluster(
    var id: Int? = null,
    var name: String? = null,
    var type: String? = null,
    var centerPointX: Double? = null,
    var centerPointY: Double? = null,
    var boundsWidth: Double? = null,
    var boundsHeight: Double? = null,
    var deviceNums: Int? = null,
    var personNums: Int? = null
) : Serializable
