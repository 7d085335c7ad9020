// Stand-in for the Tencent real-name auth SDK's entry point (com.tencent.authsdk.AuthSDKApi.startMainPage).
// This host has no identity service: the callback gets a failure result (no "extra_token", an
// "extra_error_msg"). Only a test may stand in a service that verifies the user (setVerifiedToken); then a
// complete configuration gets a success result carrying that token in "extra_token".
package com.tencent.authsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.authsdk.callback.IdentityCallback;

public class AuthSDKApi {
    public static final String EXTRA_TOKEN = "extra_token";
    public static final String EXTRA_INDEX_BACK = "index_back";
    public static final String EXTRA_ERROR_MSG = "extra_error_msg";

    private static String verifiedToken;

    /** For tests only: the token an identity service returns for a verified user; null removes the service. */
    public static synchronized void setVerifiedToken(String token) {
        verifiedToken = token;
    }

    private static synchronized String verifiedToken() {
        return verifiedToken;
    }

    /** Opens the identity check and reports its result to {@code callback} on the main thread. */
    public static void startMainPage(Activity activity, AuthConfig config, IdentityCallback callback) {
        final Intent result = new Intent();
        String token = verifiedToken();
        if (activity == null || config == null || TextUtils.isEmpty(config.url) || TextUtils.isEmpty(config.appId)
                || TextUtils.isEmpty(config.signature)) {
            result.putExtra(EXTRA_ERROR_MSG, "incomplete auth configuration");
        } else if (token == null) {
            result.putExtra(EXTRA_ERROR_MSG, "identity service unavailable");
        } else {
            result.putExtra(EXTRA_TOKEN, token);
        }
        result.putExtra(EXTRA_INDEX_BACK, false);
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onIdentityResult(result));
    }
}
