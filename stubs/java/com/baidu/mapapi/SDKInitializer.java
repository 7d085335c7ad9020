// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer. The app draws its maps with AMap, so this
// only records the setup: the privacy-agree flag, https use, the initialised context and the coordinate type.
// As the real SDK, initialize refuses to start before the user agreed to the privacy policy.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {
    private static boolean agreePrivacy;
    private static boolean httpsEnable = true;
    private static Context appContext;
    private static CoordType coordType = CoordType.BD09LL;

    public static synchronized void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static synchronized void setHttpsEnable(boolean enable) {
        httpsEnable = enable;
    }

    public static synchronized void initialize(Context context) throws BaiduMapSDKException {
        if (!agreePrivacy) {
            throw new BaiduMapSDKException("not agree privacyMode, please call SDKInitializer.setAgreePrivacy first");
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void setCoordType(CoordType type) {
        coordType = type;
    }

    public static synchronized CoordType getCoordType() {
        return coordType;
    }
}
