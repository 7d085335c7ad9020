// Stand-in for the AMap 3D SDK's MapView: a plain FrameLayout holding the AMap state; it draws no map.
// The map counts as loaded once the view is attached to a window.
package com.amap.api.maps;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Unlike the SDK's MapView, this stub has no onCreate, onResume, onPause or onDestroy to call.
 */
public class MapView extends FrameLayout {

    private final AMap map;

    public MapView(Context context) {
        super(context);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.notifyMapLoaded();
    }
}
