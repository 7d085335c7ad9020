package com.pelbevik.common.map.interfaces

/** The marker click handler of a marker item: one type with [OnMarkerClickListener]. */
typealias MarkerCallback = OnMarkerClickListener
