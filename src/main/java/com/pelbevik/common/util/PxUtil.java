/*
 * Converts dp to pixels with the display density. The density comes from the app Context once
 * ContextHolder is set up, and from the system resources before that.
 */
package com.pelbevik.common.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class PxUtil {

    /**
     * dp to whole pixels, rounded, with the screen density of the app (or of the system before
     * ContextHolder is set up).
     */
    public static int dip2pxInt(float dp) {
        Context context = ContextHolder.getContext();
        float density = context != null ? context.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds a positive value to the nearest pixel. Example: 10
        // dp at density 2.75 is 27.5, plus 0.5 is 28.0, so the result is 28.
        return (int) (dp * density + 0.5f);
    }
}
