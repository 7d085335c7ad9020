/*
 * Sets up the application process. attachBaseContext installs MultiDex and records whether this is
 * the main process; onCreate then registers the global context and attaches push before branching
 * on that flag. Secondary processes only initialize push. The main process runs initSdk, which
 * returns at once until the APP_PRIVACY_AGREE preference is true. Otherwise it initializes, in
 * order, crash handling, toasts, HTTP, feedback, the Baidu map SDK, server configuration, push and
 * the X5 web kernel.
 */
package cn.gov.cyvito.sz.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.gov.cyvito.sz.config.ConfigHolder;
import cn.gov.cyvito.sz.ServerUrls;
import cn.gov.cyvito.sz.push.PushManager;
import cn.gov.cyvito.sz.utils.FeedbackUtil;
import cn.gov.cyvito.sz.utils.SpUtils;
import cn.gov.cyvito.sz.utils.crash.CrashHandler;
import cn.gov.cyvito.sz.utils.http.OkHttpUtil;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.common.BaiduMapSDKException;
import com.pelbevik.common.system.process.ProcessUtil;
import com.pelbevik.common.util.CommonInitializer;
import com.pelbevik.common.util.ContextHolder;
import com.pelbevik.common.util.ToastUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.socialize.PlatformConfig;

public class PoliceApplication extends Application {

    /**
     * Defaults to true and is overwritten in attachBaseContext, which the framework calls before
     * onCreate reads it.
     */
    private boolean mainProcess = true;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //安装dex文件
        MultiDex.install(this);
        // Decided here, once per process, so onCreate can skip SDK setup in every process except
        // the main one.
        mainProcess = ProcessUtil.isMainProcess(this);
    }

    /**
     * 初始化SDK
     */
    public void initSdk() {
        //同意隐私协议才初始化
        if (!SpUtils.getBoolean("APP_PRIVACY_AGREE", false))
            return;
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("cn.gov.cyvito.sz.android7.fileprovider");
        //全局捕获未被捕获的系统异常
        CrashHandler.getInstance().init(this);
        //轻量提示框初始化
        ToastUtil.init(this);
        //网络请求初始化
        OkHttpUtil.init(this);
        CommonInitializer.init();
        //反馈sdk异步初始化
        FeedbackUtil.initAsync(this);
        // Privacy consent goes to the map SDK before initialize is tried. An initialize failure is
        // only printed, so the coordinate, config, push and X5 steps below still run.
        SDKInitializer.setAgreePrivacy(this, true);
        SDKInitializer.setHttpsEnable(true);
        try {
            SDKInitializer.initialize(this);
        } catch (BaiduMapSDKException e) {
            e.printStackTrace();
        }
        // 设置坐标系类型
        SDKInitializer.setCoordType(CoordType.BD09LL);
        // ConfigHolder is initialized before the primary and secondary server URLs are set on it.
        ConfigHolder.INSTANCE.init();
        ConfigHolder.INSTANCE.setServerUrls(ServerUrls.PRIMARY_URL, ServerUrls.SECONDARY_URL);
        PushManager.INSTANCE.init();

        //X5内核初始化
        QbSdk.initX5Environment(ContextHolder.getContext(), new X5InitCallback(this));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run first, because initSdk's X5 call and other helpers read the context through
        // ContextHolder.getContext().
        ContextHolder.init(this);
        PushManager.INSTANCE.attach(this);
        //只有主进程才进行Sdk初始化
        if (!mainProcess) {
            PushManager.INSTANCE.init();
            return;
        }
        initSdk();
    }

}
