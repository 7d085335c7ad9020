// Stand-in for the WeChat open SDK's API handle (com.tencent.mm.opensdk.openapi.IWXAPI), made by WXAPIFactory.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    /** True when WeChat is installed on the device. */
    boolean isWXAppInstalled();

    /** Hands the request to WeChat; false when WeChat is absent or the request is incomplete. */
    boolean sendReq(BaseReq req);

    /**
     * Reads WeChat's answer from an intent WeChat sent to the app's WXEntryActivity and hands it to the
     * handler; false when the intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
