// Stand-in for the WeChat open SDK's API handle (com.tencent.mm.opensdk.openapi.IWXAPI), made by WXAPIFactory.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    /** True when WeChat is installed on the device. */
    boolean isWXAppInstalled();

    /** Hands the request to WeChat; false when WeChat is absent or the request is incomplete. */
    boolean sendReq(BaseReq req);
}
