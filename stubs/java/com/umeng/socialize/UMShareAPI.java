// Stand-in for Umeng share's entry point (com.umeng.socialize.UMShareAPI): isInstall, getPlatformInfo,
// deleteOauth and isAuthorize for WeChat. WeChat presence comes from the WeChat open SDK (its stand-in has no
// WeChat unless a test installs one), and no account is signed in unless a test sets one
// (setSignedInAccount). Listeners are told on the main thread, as the real SDK does.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    /** The action number passed to UMAuthListener. */
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> signedInAccounts = new EnumMap<>(SHARE_MEDIA.class);

    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        ContextUtil.setContext(context);
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /**
     * For tests only: the account signed in to the platform's app, with the user data getPlatformInfo
     * returns (for WeChat e.g. unionid, openid, name); null signs it out.
     */
    public static synchronized void setSignedInAccount(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            signedInAccounts.remove(platform);
        } else {
            signedInAccounts.put(platform, new HashMap<>(data));
        }
    }

    private static synchronized Map<String, String> signedInAccount(SHARE_MEDIA platform) {
        Map<String, String> data = signedInAccounts.get(platform);
        return data == null ? null : new HashMap<>(data);
    }

    /** True when the platform's app is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String appId = PlatformConfig.weixinAppId();
        return platform == SHARE_MEDIA.WEIXIN
                && WXAPIFactory.createWXAPI(ContextUtil.getContext(), appId).isWXAppInstalled();
    }

    /** True after a successful getPlatformInfo until deleteOauth. */
    public synchronized boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    /**
     * Asks the platform's app for the signed-in user's data: onStart, then onComplete with the data,
     * onError when the app is absent or the SDK has no app id for it, onCancel when no account is signed in
     * (the user leaves the app's sign-in page).
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        final boolean installed = isInstall(activity, platform);
        final String appId = PlatformConfig.weixinAppId();
        final Map<String, String> account = signedInAccount(platform);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onStart(platform);
            if (!installed) {
                if (listener != null) listener.onError(platform, ACTION_GET_PROFILE,
                        new Throwable("2008: " + platform + " is not installed"));
            } else if (appId == null || appId.isEmpty()) {
                if (listener != null) listener.onError(platform, ACTION_GET_PROFILE,
                        new Throwable("2003: no app id configured for " + platform + " (PlatformConfig)"));
            } else if (account == null) {
                if (listener != null) listener.onCancel(platform, ACTION_GET_PROFILE);
            } else {
                synchronized (this) {
                    authorized.add(platform);
                }
                if (listener != null) listener.onComplete(platform, ACTION_GET_PROFILE, account);
            }
        });
    }

    /** Drops this app's authorization on the platform (the app passes no listener). */
    public synchronized void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authorized.remove(platform);
    }
}
