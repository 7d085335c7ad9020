// Stand-in for Umeng's com.umeng.socialize.utils.ContextUtil: the context the share SDK was given
// (UMShareAPI.get) and the app's package name from it.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    private static Context context;

    public static synchronized void setContext(Context ctx) {
        if (ctx != null) context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static synchronized Context getContext() {
        if (context == null) {
            // Before the SDK was handed a context, fall back to the running application.
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) context = (Context) app;
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return context;
    }

    public static String getPackageName() {
        Context ctx = getContext();
        return ctx != null ? ctx.getPackageName() : null;
    }
}
