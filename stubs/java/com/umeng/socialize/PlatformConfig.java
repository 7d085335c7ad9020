// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig: keeps the WeChat app id, which UMShareAPI needs;
// the secret and the file provider authority are for WeChat's servers and share files, which this host lacks.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinAppId;

    public static synchronized void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    public static void setWXFileProvider(String authority) {
    }

    /** The WeChat app id set by setWeixin, or null before it. */
    static synchronized String weixinAppId() {
        return weixinAppId;
    }
}
