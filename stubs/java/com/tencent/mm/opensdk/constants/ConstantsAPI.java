// Stand-in for the WeChat open SDK's command numbers (com.tencent.mm.opensdk.constants.ConstantsAPI): the type
// of each answer (BaseResp.getType) WeChat sends back to the app.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    /** Answer from a mini program opened with WXLaunchMiniProgram.Req. */
    public static final int COMMAND_LAUNCH_WX_MINIPROGRAM = 19;

    private ConstantsAPI() {
    }
}
