// Stand-in for the WeChat open SDK's mini-program launch request (com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Req)
// with the fields the app fills: userName (the mini program's original id), path, miniprogramType; and its
// answer (Resp) with the data the mini program hands back (extMsg).
package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXLaunchMiniProgram {

    public static class Req extends BaseReq {
        /** The mini program's original id (gh_...). */
        public String userName;
        /** Page path with its query; empty opens the mini program's home page. */
        public String path;
        /** 0 release, 1 test, 2 preview. */
        public int miniprogramType;

        @Override
        public boolean checkArgs() {
            return !TextUtils.isEmpty(userName) && miniprogramType >= 0 && miniprogramType <= 2;
        }
    }

    /** The mini program's answer when it returns to the app: extMsg is the data it hands back. */
    public static class Resp extends BaseResp {
        private static final String KEY_EXT_MSG = "wx_launch_mini_program_ext_msg";

        public String extMsg;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            extMsg = bundle.getString(KEY_EXT_MSG);
        }

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_EXT_MSG, extMsg);
        }
    }
}
