// Stand-in for the WeChat open SDK's answer base class (com.tencent.mm.opensdk.modelbase.BaseResp): WeChat's
// answer to a request. WeChat delivers it to the app's wxapi.WXEntryActivity as intent extras (toBundle), and
// IWXAPI.handleIntent reads it back (fromBundle).
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
    /** The extra holding the answer's type (a ConstantsAPI command). */
    public static final String KEY_TYPE = "wx_resp_type";
    private static final String KEY_ERR_CODE = "wx_resp_err_code";
    private static final String KEY_ERR_STR = "wx_resp_err_str";
    private static final String KEY_TRANSACTION = "wx_resp_transaction";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_SENT_FAILED = -3;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    /** The ConstantsAPI command this answers. */
    public abstract int getType();

    /** Writes this answer into intent extras, as WeChat sends it. */
    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERR_CODE, errCode);
        bundle.putString(KEY_ERR_STR, errStr);
        bundle.putString(KEY_TRANSACTION, transaction);
    }

    /** Reads the answer back from intent extras. */
    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
