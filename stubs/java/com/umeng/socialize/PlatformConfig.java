// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig: records the WeChat app id/secret and the
// file provider authority that the share SDK uses for WeChat.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinAppId;
    private static String weixinAppSecret;
    private static String wxFileProvider;

    public static synchronized void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }

    public static synchronized void setWXFileProvider(String authority) {
        wxFileProvider = authority;
    }

    /** The WeChat app id set by setWeixin, or null before it. */
    static synchronized String weixinAppId() {
        return weixinAppId;
    }
}
