// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer. The app draws its maps with AMap and nothing
// reads Baidu's settings, so https and the coordinate type are not kept. As the real SDK, initialize refuses to
// start before the user agreed to the privacy policy.
package com.baidu.mapapi;

import android.content.Context;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {
    private static boolean agreePrivacy;

    public static synchronized void setAgreePrivacy(Context context, boolean agree) {
        agreePrivacy = agree;
    }

    public static void setHttpsEnable(boolean enable) {
    }

    public static synchronized void initialize(Context context) throws BaiduMapSDKException {
        if (!agreePrivacy) {
            throw new BaiduMapSDKException("not agree privacyMode, please call SDKInitializer.setAgreePrivacy first");
        }
    }

    public static void setCoordType(CoordType type) {
    }
}
