/*
 * Tints a drawable with the colour of a colour resource, which is resolved through the shared
 * application Context. It uses the support library's DrawableCompat, so the tint also applies
 * before API 21.
 */
package com.pelbevik.common.util;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Drawable工具
 */
public class DrawableUtil {

    /**
     * A tinted copy of the drawable in the colour of the given colour resource; null for null.
     */
    public static Drawable tintDrawable(Drawable drawable, int colorRes) {
        if (drawable == null) {
            return null;
        }
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(ContextHolder.getContext(), colorRes));
        return wrapped;
    }
}
