package com.pelbevik.common.map.interfaces

/**
 * A listener of map events, added with `addListener`. The map view calls each one for the events it is
 * a listener of: [MapClickListener] for taps on the map, [OnZoomChangeListener] for zoom changes.
 */
interface MapEventListener
