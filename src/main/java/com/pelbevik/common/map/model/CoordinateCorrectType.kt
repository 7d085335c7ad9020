package com.pelbevik.common.map.model

/**
 * Coordinate systems of positions: [gps] is WGS-84 (GPS fixes and the server's data), [gcj02] is the
 * offset system the map itself draws in (inside China).
 */
enum class CoordinateCorrectType {
    gps,
    gcj02
}
