/*
 * Receives the QbSdk pre-init callbacks that PoliceApplication.initSdk passes to
 * initX5Environment; both only write debug logs, and the view callback adds whether loading
 * succeeded.
 */
package cn.gov.cyvito.sz.application;

import com.pelbevik.common.util.LogUtil;
import com.tencent.smtt.sdk.QbSdk;

class X5InitCallback implements QbSdk.PreInitCallback {

    final PoliceApplication application;

    X5InitCallback(PoliceApplication application) {
        this.application = application;
    }

    @Override
    public void onCoreInitFinished() {
        LogUtil.debug("腾讯X5内核加载：");
    }

    @Override
    public void onViewInitFinished(boolean success) {
        LogUtil.debug("腾讯X5内核加载："+(success ? "成功" : "失败"));
    }
}
