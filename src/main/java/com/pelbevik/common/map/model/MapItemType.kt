package com.pelbevik.common.map.model

/** How a map item is drawn: one type with [MarkerIcon]. */
typealias MapItemType = MarkerIcon
