// Stand-in for the AMap 3D SDK's CameraUpdate: a camera change, resolved against the map's current camera and size.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera after this change, given the current camera and the view size in pixels. */
    abstract CameraPosition resolve(CameraPosition current, int width, int height);
}
