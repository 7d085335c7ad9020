/*
 * Reads the app's own package data through the shared application Context from ContextHolder: the
 * versionName and a channel string stored as manifest meta-data. Both methods ask PackageManager
 * on every call and cache nothing. Both return an empty string rather than throwing, so callers
 * never get null. ContextHolder.init must have run first, since both read its context.
 */
package com.pelbevik.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息：版本与渠道
 */
public class AppInfo {

    /**
     * The one shared instance; the private constructor keeps callers from creating others.
     */
    public static final AppInfo instance = new AppInfo();

    /**
     * The application meta-data that names the distribution channel.
     */
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    private AppInfo() {
    }

    /**
     * versionName from the package, "" when it cannot be read.
     */
    public String getVersionName() {
        Context context = ContextHolder.getContext();
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none, and the check turns that into "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The channel from the manifest meta-data UMENG_CHANNEL, "" when none is set.
     */
    public String getChannel() {
        Context context = ContextHolder.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Bundle.get returns the value in whatever type the manifest gave it, and
                // String.valueOf turns a number such as 100 into "100".
                Object channel = info.metaData.get(CHANNEL_KEY);
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found is only logged, and the method falls through to the
            // empty result.
            LogUtil.e("AppInfo", e.getMessage());
        }
        return "";
    }
}
