/*
 * Keeps the application Context in a static field, set by init and read by the other utilities;
 * until init runs, getContext returns null. It also finds the Activity behind any Context by
 * walking its chain of ContextWrappers. When the chain holds no Activity, it falls back to
 * BaseActivity's top activity.
 */
package com.pelbevik.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.pelbevik.common.ui.activity.BaseActivity;

/**
 * 全局Context持有者：应用Context，以及当前最上层的Activity
 */
public class ContextHolder {

    private static Context appContext;

    public static void init(Context context) {
        // The application context is stored rather than the one passed in, so the static field
        // does not keep an Activity alive. A context whose getApplicationContext is null is stored
        // as it is.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return getContext();
    }

    /**
     * The activity behind the given context (unwrapping ContextWrappers); for a context that is not
     * an activity, such as the application, the current top activity. Null when there is none.
     */
    public static Activity getActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            // A wrapper whose base is itself would loop forever, so the walk stops there. A null
            // base also ends the loop, because the instanceof test fails.
            if (base == c) {
                break;
            }
            c = base;
        }
        return BaseActivity.getTopActivity();
    }
}
