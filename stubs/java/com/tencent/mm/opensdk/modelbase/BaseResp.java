// Stand-in for the WeChat open SDK's answer base class (com.tencent.mm.opensdk.modelbase.BaseResp): WeChat's
// answer to a request. WeChat delivers it to the app's wxapi.WXEntryActivity as intent extras (toBundle), and
// IWXAPI.handleIntent reads it back.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    /** The extra holding the answer's type (a ConstantsAPI command). */
    public static final String KEY_TYPE = "wx_resp_type";

    /** The ConstantsAPI command this answers. */
    public abstract int getType();

    /** Writes this answer into intent extras, as WeChat sends it. */
    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
    }
}
