// Stand-in for Umeng share's entry point (com.umeng.socialize.UMShareAPI): isInstall, getPlatformInfo and
// deleteOauth for WeChat, a sign-in service that is not rebuilt. WeChat presence comes from the real WeChat open
// SDK (this host has no WeChat); with WeChat present no account would be signed in. Listeners are told on the
// main thread, as the real SDK does.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

public class UMShareAPI {
    /** The action number passed to UMAuthListener. */
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** True when the platform's app is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String appId = PlatformConfig.weixinAppId();
        return platform == SHARE_MEDIA.WEIXIN
                && WXAPIFactory.createWXAPI(ContextUtil.getContext(), appId).isWXAppInstalled();
    }

    /**
     * Asks the platform's app for the signed-in user's data: onStart, then onError when the app is absent or
     * the SDK has no app id for it, else onCancel: no account is signed in (the user leaves the sign-in page).
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        final boolean installed = isInstall(activity, platform);
        final String appId = PlatformConfig.weixinAppId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onStart(platform);
            if (!installed) {
                listener.onError(platform, ACTION_GET_PROFILE, new Throwable("2008: " + platform + " is not installed"));
            } else if (appId == null || appId.isEmpty()) {
                listener.onError(platform, ACTION_GET_PROFILE,
                        new Throwable("2003: no app id configured for " + platform + " (PlatformConfig)"));
            } else {
                listener.onCancel(platform, ACTION_GET_PROFILE);
            }
        });
    }

    /** Drops this app's authorization on the platform (the app passes no listener); none is ever given here. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
    }
}
