// Stand-in for the WeChat open SDK's receiver of WeChat's requests and answers
// (com.tencent.mm.opensdk.openapi.IWXAPIEventHandler), told by IWXAPI.handleIntent.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
