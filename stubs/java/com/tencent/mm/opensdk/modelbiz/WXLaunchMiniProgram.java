// Stand-in for the WeChat open SDK's mini-program launch request (com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Req)
// with the fields the app fills: userName (the mini program's original id), path, miniprogramType.
package com.tencent.mm.opensdk.modelbiz;

import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;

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
}
