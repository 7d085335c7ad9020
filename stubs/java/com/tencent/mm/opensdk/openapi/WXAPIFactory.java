// Stand-in for the WeChat open SDK's factory (com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI).
// This host has no WeChat: isWXAppInstalled() is false and sendReq returns false. Only a test may install a
// fake WeChat (setInstalledWeChat), which then records each accepted request in the test's list. WeChat's
// answers reach the app as intents to its WXEntryActivity (see BaseResp.toBundle), read by handleIntent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.List;

public class WXAPIFactory {
    /** The fake WeChat's inbox; null while no WeChat is installed. */
    private static List<BaseReq> installedWeChat;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WeChatApi(appId);
    }

    /**
     * For tests only: installs a fake WeChat that appends every accepted request to {@code inbox},
     * or, with null, removes it again.
     */
    public static synchronized void setInstalledWeChat(List<BaseReq> inbox) {
        installedWeChat = inbox;
    }

    private static synchronized boolean deliver(BaseReq req) {
        if (installedWeChat == null) return false;
        installedWeChat.add(req);
        return true;
    }

    private static synchronized boolean installed() {
        return installedWeChat != null;
    }

    private static final class WeChatApi implements IWXAPI {
        private final String appId;

        WeChatApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (appId == null || appId.isEmpty() || req == null || !req.checkArgs()) return false;
            return deliver(req);
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (handler == null || extras == null || !extras.containsKey(BaseResp.KEY_TYPE)) return false;
            if (extras.getInt(BaseResp.KEY_TYPE) != ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) return false;
            handler.onResp(new WXLaunchMiniProgram.Resp(extras));
            return true;
        }
    }
}
