// Stand-in for the WeChat open SDK's request base class (com.tencent.mm.opensdk.modelbase.BaseReq):
// every request sent through IWXAPI.sendReq checks its own fields first.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** True when the request's fields are complete enough for WeChat to act on it. */
    public abstract boolean checkArgs();
}
