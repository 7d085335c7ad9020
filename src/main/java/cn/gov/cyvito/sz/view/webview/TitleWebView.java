/*
 * Hosts a web page in a Tencent X5 WebView under a title bar and connects the page and the app in
 * both directions. Page script calls methods on the bridge object registered as pelbevik. Most of
 * those methods move to the UI thread, then start an activity, ask for a permission or remember a
 * callback name. Results come back later through EventBus events, SDK listeners or background
 * tasks. They reach the page by loading a javascript: URL that calls the named page function,
 * after isCallbackName has checked the name's shape. The owner calls markActivity before bridge
 * calls that use the activity, setWebChromeClient so load-state tracking can switch between the
 * page and the error panel, and setUrl to load the first page; detaching from the window tears
 * everything down.
 */
package cn.gov.cyvito.sz.view.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.gov.cyvito.sz.R;
import cn.gov.cyvito.sz.ServerUrls;
import cn.gov.cyvito.sz.activity.CreateOrEditSignPointsActivity;
import cn.gov.cyvito.sz.activity.MainActivity;
import cn.gov.cyvito.sz.activity.MapActivity;
import cn.gov.cyvito.sz.activity.PointsSelectMapActivity;
import cn.gov.cyvito.sz.activity.SafetyPointsMapActivity;
import cn.gov.cyvito.sz.activity.WarningMessageDetailActivity;
import cn.gov.cyvito.sz.transfer.HttpApi;
import cn.gov.cyvito.sz.dialog.LoadingDialog;
import cn.gov.cyvito.sz.config.ConfigHolder;
import cn.gov.cyvito.sz.config.ConfigUrls;
import cn.gov.cyvito.sz.event.EventH5BackFromDepart;
import cn.gov.cyvito.sz.event.EventH5SignPoint;
import cn.gov.cyvito.sz.event.EventMapResult;
import cn.gov.cyvito.sz.event.EventSafetyPoints;
import cn.gov.cyvito.sz.event.EventScan;
import cn.gov.cyvito.sz.event.EventWxMinmiAuth;
import cn.gov.cyvito.sz.interfaces.OnExitListener;
import cn.gov.cyvito.sz.interfaces.WebViewListener;
import cn.gov.cyvito.sz.model.AuthData;
import cn.gov.cyvito.sz.model.H5BackFromDepart;
import cn.gov.cyvito.sz.model.H5SignPoint;
import cn.gov.cyvito.sz.model.HttpResult;
import cn.gov.cyvito.sz.model.MapResult;
import cn.gov.cyvito.sz.model.MyLocation;
import cn.gov.cyvito.sz.model.PhotoMode;
import cn.gov.cyvito.sz.model.Point;
import cn.gov.cyvito.sz.model.ResUserInfo;
import cn.gov.cyvito.sz.model.SafetyPoints;
import cn.gov.cyvito.sz.model.SaveToAlbumBean;
import cn.gov.cyvito.sz.model.ScanResult;
import cn.gov.cyvito.sz.utils.FeedbackUtil;
import cn.gov.cyvito.sz.utils.GpsUtil;
import cn.gov.cyvito.sz.utils.HttpUtil;
import cn.gov.cyvito.sz.utils.JsonUtil;
import cn.gov.cyvito.sz.utils.MediaScanner;
import cn.gov.cyvito.sz.utils.SpUtils;
import cn.gov.cyvito.sz.utils.qrcode.activity.CaptureActivity;
import cn.gov.cyvito.sz.view.TitleBar;
import cn.gov.cyvito.sz.wxapi.WXEntryActivity;

import com.pelbevik.common.map.geo.GeoUtil;
import com.pelbevik.common.task.TaskUtil;
import com.pelbevik.common.ui.activity.BaseActivity;
import com.pelbevik.common.util.AppInfo;
import com.pelbevik.common.util.EventBusUtil;
import com.pelbevik.common.util.ThreadUtil;
import com.pelbevik.common.util.ToastUtil;
import com.pelbevik.common.util.ContextHolder;
import com.pelbevik.common.util.network.NetworkUtil;
import com.pelbevik.common.util.LogUtil;
import com.pelbevik.common.util.StorageUtil;
import com.pelbevik.common.location.LocationHelper;
import com.pelbevik.common.callback.ResultCallback;
import common.base.android.app.util.permission.PermissionHelper;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttp3Downloader;
import com.tencent.authsdk.AuthConfig;
import com.tencent.authsdk.AuthSDKApi;
import com.tencent.authsdk.callback.IdentityCallback;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleWebView extends RelativeLayout {
    private static final String TAG = "TitleWebView";
    private static Pattern jsPattern = Pattern.compile("app.*\\.js");
    private static Pattern cssPattern = Pattern.compile("app.*\\.css");
    private static Pattern pngPattern = Pattern.compile("app.*\\.png");
    private static Pattern jpgPattern = Pattern.compile("app.*\\.jpg");
    private static Pattern htmlPattern = Pattern.compile("app.*\\.html");
    /**
     * Accepts a JavaScript identifier or a dotted chain of identifiers, such as "onScan", "$cb_1"
     * or "app.page.done". It rejects "f(1)", "a..b", "1cb" and the empty string.
     */
    private static final Pattern callbackNamePattern = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * Used before any page-supplied name is spliced into a javascript: URL. matches() must cover
     * the whole string, so "cb;alert(1)" fails because ';' is outside the pattern, and null
     * returns false without touching the matcher.
     */
    private static boolean isCallbackName(String name) {
        return name != null && callbackNamePattern.matcher(name).matches();
    }

    /**
     * Kept so networkListener can switch the cache mode later, after init has applied the first
     * one.
     */
    private WebSettings webSettings;
    /**
     * Stays empty until setUrl receives a MyUrl with a non-empty title.
     */
    private String title = "";
    /**
     * Null until setUrl. loadUrl(String) only rewrites the url field of an existing MyUrl, so it
     * does nothing before setUrl has run.
     */
    private MyUrl webUrl = null;
    //加载分页跟目录
    private String appCachePath = StorageUtil.getCacheRoot() + "/webcache/app";
    //加载分页web.db目录
    private String databasePath = StorageUtil.getCacheRoot() + "/webcache/database";

    public TitleWebView(Context context) {
        this(context, null);
    }

    /**
     * Everything is built in init, so wvWeb and the other views are non-null before any public
     * setter can be called.
     */
    public TitleWebView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Bridge calls arrive on a WebView thread rather than the UI thread, which is why most of
     * these methods wrap their work in ThreadUtil.runOnUiThread. The page reaches them as
     * window.pelbevik.<method>(...).
     */
    private void addJavascriptInterface() {
        wvWeb.addJavascriptInterface(new WebViewListener() {
            @Override
            @JavascriptInterface
            public void phoneCall(String phone) {
                // callPhone moves to the UI thread by itself.
                callPhone(phone);
            }

            @Override
            @JavascriptInterface
            public void getCurrentLocation(String methodName) {
                // Stores methodName first, so the asynchronous location answer knows which page
                // function to call.
                requestLocation(methodName);
            }

            @Override
            @JavascriptInterface
            public void saveToAlbum(String url) {
                // The argument is a JSON object, and only its url field is used. A null parse
                // result, from bad or empty JSON, produces a toast and no download.
                SaveToAlbumBean bean = JsonUtil.readClass(url, SaveToAlbumBean.class);
                if (bean == null) {
                    showLog("获取服务器数据失败", false);
                    return;
                }

                downloadQRCodePicture(bean.getUrl());
            }

            @Override
            @JavascriptInterface
            public void openScan(String methodName) {
                // The camera permission request may show a dialog, so it starts from the UI
                // thread.
                ThreadUtil.runOnUiThread(() -> scan(methodName));
            }

            @Override
            @JavascriptInterface
            public void localStorageItem(String key, String value) {
                // Reply half of getLocalStorageItem: the injected script calls back with the key
                // and its value. remove() means each request is answered once. If two requests for
                // the same key overlap, the second put has already replaced the first listener, so
                // only the later caller gets the value.
                ThreadUtil.runOnUiThread(() -> {
                    ResultCallback<String> listener = mLocalStorageListener.remove(key);
                    if (listener != null) {
                        listener.onResult(value);
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void appLogin(final String value) {
                LogUtil.d("-----------------appLogin------------------------");
                // The value argument is ignored. The session id is read from the page's
                // localStorage, saved, and then the current user is fetched again.
                getLocalStorageItem("sessionId", new ResultCallback<String>() {
                    @Override
                    public void onResult(String result) {
                        SpUtils.saveSessionId(result);
                        getCurUserInfo();
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void gotoWXMiniProgram(String json) {
                LogUtil.d(json);
                ThreadUtil.runOnUiThread(() -> {
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String url = jsonObject.optString("url");
                            String appID = jsonObject.optString("appID");
                            String callback = jsonObject.optString("callBack");
                            // -1 is the marker for a missing environment field. It selects the
                            // release type at the else branch below.
                            int environment = jsonObject.optInt("environment",-1);

                            // Remembered for onMessageEvent(EventWxMinmiAuth). An empty callBack
                            // keeps whatever name an earlier call stored.
                            if (!TextUtils.isEmpty(callback)) {
                                miniCallback = callback;
                            }
                            // isInstall returns a Boolean, so a null answer is treated as not
                            // installed.
                            Boolean weChatInstalled = UMShareAPI.get(ContextHolder.getAppContext()).
                                    isInstall(mActivity.get(), SHARE_MEDIA.WEIXIN);
                            if (weChatInstalled != null && weChatInstalled) {
                                IWXAPI iwxapi = WXAPIFactory.createWXAPI(ContextHolder.getAppContext(), WXEntryActivity.APP_ID);

                                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                req.userName = appID; // 填小程序原始id
                                req.path = url;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                // A page value such as 2 is passed straight through as
                                // miniprogramType, while the default of -1 falls back to the
                                // release type.
                                if (environment >= 0) {
                                    req.miniprogramType = environment;
                                } else {
                                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                                }
                                iwxapi.sendReq(req);

                            } else {
                                Toast.makeText(ContextHolder.getAppContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; the page gets no reply and the user
                            // sees no toast.
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.show("暂无法跳转", false);
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void clearCache() {
                // The in-memory clear runs on the UI thread while clearWebViewCache deletes files
                // on a background task. Nothing orders the two.
                ThreadUtil.runOnUiThread(() -> wvWeb.clearCache(true));
                clearWebViewCache();
            }

            @Override
            @JavascriptInterface
            public void toMapView(boolean isFollowMap) {
                ThreadUtil.runOnUiThread(() -> MapActivity.launch(getContext(), isFollowMap));
            }

            @Override
            @JavascriptInterface
            public void setSignPoint(String json) {
                LogUtil.d("pamas:", json);
                // The raw JSON is handed to the sign-point screen on the top activity without
                // being parsed here.
                ThreadUtil.runOnUiThread(() -> CreateOrEditSignPointsActivity.Companion.start(BaseActivity.getTopActivity(), json));
            }

            @Override
            @JavascriptInterface
            public void commonSelect(String json) {
                // The JSON is passed to the map screen unparsed, so its format is decided there.
                ThreadUtil.runOnUiThread(() -> SafetyPointsMapActivity.Companion.launch(BaseActivity.getTopActivity(), json));
            }

            @Override
            @JavascriptInterface
            public void backFromOrder(String id) {
                // The id is ignored. The host activity is finished only if the weak reference
                // still holds it.
                ThreadUtil.runOnUiThread(() -> {
                    if (mActivity.get() != null) {
                        mActivity.get().finish();
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void backFromDepart(String departs) {
                ThreadUtil.runOnUiThread(() -> {
                    LogUtil.d("departs:", departs);
                    if (!TextUtils.isEmpty(departs)) {
                        // Posts the parsed departments before finishing, so subscribers elsewhere
                        // receive them. JsonUtil.readClass can return null, and that null is
                        // posted wrapped in the event.
                        EventBusUtil.post(new EventH5BackFromDepart(JsonUtil.readClass(departs, H5BackFromDepart.class)));
                    }
                    if (mActivity.get() != null) {
                        mActivity.get().finish();
                    }
                });
            }

            @Override
            @JavascriptInterface
            public void backFromPersonActiveMap(String data) {
                ThreadUtil.runOnUiThread(() -> {
                    if (mActivity.get() != null) {
                        mActivity.get().finish();
                    }
                });
            }


            @Override
            @JavascriptInterface
            public void judgeHome(boolean isHome) {
                // Set by the page in reply to the javascript:judgeHome() call injected after every
                // finished page. canGoBack reads this flag.
                TitleWebView.this.isHome = isHome;
                LogUtil.d("-----------是否主界面：" + (TitleWebView.this.isHome ? "是" : "否" + isHome));
            }

            @Override
            @JavascriptInterface
            public void loginOut(String data) {
                // Only the WeChat authorization is removed. The stored session id and user info
                // stay, unlike exit().
                deleteOauth();
            }

            @Override
            @JavascriptInterface
            public void getVersionInfo() {
                // For a version name "2.3.1" the page receives
                // javascript:getVersionInfoCallBack({"localVersion":"2.3.1"}), an object literal
                // rather than a string.
                ThreadUtil.runOnUiThread(() -> {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("localVersion", AppInfo.instance.getVersionName());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    wvWeb.loadUrl("javascript:getVersionInfoCallBack(" + jsonObject.toString() + ")");
                });
            }

            @Override
            @JavascriptInterface
            public void feedBackSuggestion() {
                openFeedbackActivity();
            }

            @Override
            @JavascriptInterface
            public void weChatLogin(String callback) {
                ThreadUtil.runOnUiThread(() -> weChatLogins(callback));
            }

            @Override
            @JavascriptInterface
            public void checkPostArear(String selectedPostArear) {
                LogUtil.d("---------------------" + selectedPostArear);
                // The last argument tells the two entry points apart: 1 here opens the picker with
                // an existing selection, and 0 in createPostArear starts a new one.
                ThreadUtil.runOnUiThread(() -> PointsSelectMapActivity.Companion.launch(ContextHolder.getAppContext(),
                        JsonUtil.readClass(selectedPostArear, MapResult.class), 1));
            }

            @Override
            @JavascriptInterface
            public void createPostArear(String selectedPoints) {
                LogUtil.d("---------------------" + selectedPoints);
                ThreadUtil.runOnUiThread(() -> PointsSelectMapActivity.Companion.launch(ContextHolder.getAppContext(),
                        JsonUtil.readClass(selectedPoints, MapResult.class), 0));
            }

            @Override
            @JavascriptInterface
            public void realNameAuthentication(String callback) {
                LogUtil.d("--------开始实名认证 ： " + callback);
                // The argument is JSON that signature later parses as AuthData and sends back to
                // the page with the token added.
                signature(callback);
            }

            @Override
            @JavascriptInterface
            public void shareApp(String params) {
                LogUtil.d("--------开始分享");
                ThreadUtil.runOnUiThread(() -> {
                    // Saved so the host activity can read it through getShareParams when the
                    // permission result for SHARE_REQUEST_CODE arrives.
                    shareParams = params;
                    WXEntryActivity.requestPermission(mActivity.get(), MainActivity.SHARE_REQUEST_CODE);
                });
            }

            @Override
            @JavascriptInterface
            public void setPhotoMode(String json) {
                LogUtil.d("-------------:" + json);
                if (!TextUtils.isEmpty(json)) {
                    PhotoMode photoMode = JsonUtil.readClass(json, PhotoMode.class);
                    if (photoMode != null) {
                        // Writes a process-wide static field, so this affects every screen that
                        // reads ServerUrls.currentEnvironment. A missing or unparseable argument
                        // resets it to 0.
                        ServerUrls.currentEnvironment = photoMode.getType();
                    } else {
                        ServerUrls.currentEnvironment = 0;
                    }
                } else {
                    ServerUrls.currentEnvironment = 0;
                }
            }

            @Override
            @JavascriptInterface
            public void getNetworkType() {
                ThreadUtil.runOnUiThread(() ->
                {
                    wvWeb.loadUrl("javascript:responseNetworkType(" + NetworkUtil.getNetworkType() + ")");
                });
            }

            @Override
            @JavascriptInterface
            public void upgrade() {
                // Casts the host context to MainActivity, so this only works when the view is
                // inflated in MainActivity; any other host throws ClassCastException.
                ThreadUtil.runOnUiThread(() -> ((MainActivity) getContext()).checkNewVersion(null, true));
            }

            @Override
            @JavascriptInterface
            public void exit() {
                // The listener runs before the session id and user info are cleared.
                ThreadUtil.runOnUiThread(() -> {
                    if (onExitListener != null) {
                        onExitListener.onExit();
                    }
                    SpUtils.saveSessionId(null);
                    SpUtils.saveUserInfo(null);
                });
            }

            @Override
            @JavascriptInterface
            public void callWarningMessageDetail(String message) {
                // The message string is passed to the detail screen as received.
                ThreadUtil.runOnUiThread(() -> WarningMessageDetailActivity.Companion.launch(BaseActivity.getTopActivity(), message));
            }
        }, "pelbevik");
    }

    /**
     * Treats a click on the whole view as a back press and reports it as not handled.
     */
    @Override
    public boolean performClick() {
        goBack();
        return false;
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in without placing the call, so no call
     * permission is needed. For phone "110" the data is tel:110.
     */
    private void callPhone(String phone) {
        ThreadUtil.runOnUiThread(() -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            getContext().startActivity(intent);
        });
    }

    /**
     * Clears the stored WeChat authorization, so the next weChatLogins asks the user again.
     */
    private void deleteOauth() {
        UMShareAPI.get(mActivity.get()).deleteOauth(mActivity.get(), SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * Static, so only one image download runs at a time across all instances. It is set before the
     * worker starts and cleared in the worker's finally block.
     */
    private static volatile boolean isQRCoderSaving = false;

    private void downloadQRCodePicture(String url) {
        Calendar calendar =   Calendar.getInstance();
        if (isQRCoderSaving) {
            showLog("正在保存,稍等一下哦...", true);
        } else {
            setQRCoderSaving(true);
            // Year, one-based month (calendar index 0 becomes 1), day, hour, minute and second are
            // joined without padding to form the file name suffix.
            String tag = calendar.get(Calendar.YEAR) + "" + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND);

            // A new cached pool is created on each call, so the download runs off the UI thread.
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    OkHttp3Downloader okHttp3Downloader = new OkHttp3Downloader(ContextHolder.getAppContext());
                    FileOutputStream fileOutputStream = null;
                    InputStream inputStream = null;
                    File file = null;
                    try {
                        Downloader.Response response = okHttp3Downloader.load(Uri.parse(url), 0);
                        inputStream = response.getInputStream();
                        // The file goes to the shared DCIM/szga folder on external storage. If the
                        // folder cannot be created, the user is told and nothing is saved.
                        String dir = Environment.getExternalStorageDirectory() + "/DCIM/szga";
                        File dirFile = new File(dir);
                        if (!dirFile.exists()) {
                            boolean created = dirFile.mkdirs();
                            if (!created) {
                                showLog("图片保存失败", true);
                                return;
                            }
                        }

                        String name = dir + "/szShared_" + tag + ".jpg";
                        file = new File(name);
                        // A file already holding this name is reused. FileOutputStream truncates
                        // it, so its old content is replaced.
                        if (!file.exists()) {
                            boolean created = file.createNewFile();
                            if (!created) {
                                showLog("图片保存失败", true);
                                return;
                            }
                        }

                        fileOutputStream = new FileOutputStream(file);

                        // -1 when the server sends no length. The loop then runs until read()
                        // reports end of stream.
                        long length = response.getContentLength();

                        byte[] bytes = new byte[8192];
                        int count = 0;
                        // With a length of 20000, reads of 8192, 8192 and 3616 bytes bring count
                        // to 20000, which ends the loop. An early end of stream breaks out sooner.
                        while (length < 0 || count < length) {
                            int readCount = inputStream.read(bytes);
                            if (readCount < 0)
                                break;
                            fileOutputStream.write(bytes, 0, readCount);
                            fileOutputStream.flush();
                            count += readCount;
                        }

                        showLog("图片已保存至" + name, true);
                        // Asks the media scanner to index the file so gallery apps show it.
                        MediaScanner.getInstace().scanPicture(name);
                    } catch (IOException e) {
                        e.printStackTrace();
                        showLog("图片保存失败", true);
                        // A partly written file is removed after an I/O failure, so no truncated
                        // image is left behind.
                        if (file != null) file.delete();
                    } finally {
                        // 无论成功与否都释放保存状态，否则失败后再也无法保存
                        setQRCoderSaving(false);

                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * 获取当前用户信息
     */
    private void getCurUserInfo() {
        // Skipped when the network is unusable. The callback here does nothing with the result, so
        // any effect comes from HttpApi itself.
        if (NetworkUtil.isUsable()) {
            HttpApi.INSTANCE.getCurrentUser(new HttpResult<ResUserInfo>() {
                @Override
                public void onAfterUIThread(@Nullable ResUserInfo result, int responseCode, @Nullable String errorMsg, @Nullable Exception e) {

                }
            });
        }

    }

    private OnExitListener onExitListener;

    public void setOnExitListener(OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

    private TitleBar titleBar;
    private WebView wvWeb;
    private RelativeLayout rlWebNotFound;
    private ImageView ivWebLoadFail;
    private TextView tvWebLoadFail;
    private TextView tvWebReload;
    private ProgressBar pbProgress;

    /**
     * Order matters: the layout must be inflated before findViewById, and the settings and client
     * are set before the bridge is added. The last step checks the stored session.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.title_webview, this);
        titleBar = findViewById(R.id.titleBar);
        wvWeb = findViewById(R.id.wvWeb);
        rlWebNotFound = findViewById(R.id.rlWebNotFound);
        ivWebLoadFail = findViewById(R.id.ivWebLoadFail);
        tvWebLoadFail = findViewById(R.id.tvWebLoadFail);
        tvWebLoadFail.setText("网络异常");
        tvWebReload = findViewById(R.id.tvWebReload);
        // The retry button reloads only when the network is usable. Otherwise the tap does nothing
        // and the error panel stays.
        tvWebReload.setOnClickListener(view -> {
            if (NetworkUtil.isUsable())
                wvWeb.reload();
        });


        pbProgress = findViewById(R.id.pbProgress);
        // Hidden until onPageStarted shows it; onPageFinished and onReceivedError hide it again.
        pbProgress.setVisibility(INVISIBLE);

        titleBar.setOnBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        wvWeb.setBackgroundColor(Color.TRANSPARENT);

        // The X5 settings extension can be absent, so the content cache is enabled only when it
        // exists. It keeps up to 8 pages.
        if (wvWeb.getSettingsExtension() != null) {
            wvWeb.getSettingsExtension().setContentCacheEnable(true);
            wvWeb.getSettingsExtension().setPageCacheCapacity(8);
        }

        webSettings = wvWeb.getSettings();

        //不保存密码
        webSettings.setSavePassword(false);

        //设置是否支持视图缩放
        webSettings.setSupportZoom(false);

        //设置 WebView 的默认字体编码
        webSettings.setDefaultTextEncodingName("UTF-8");

        //设置 WebView 的字体大小
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        //支持自定义user_agents
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "-szgaOA-" + AppInfo.instance.getChannel());

        //设置 WebView 对插件的支持
        webSettings.setPluginState(WebSettings.PluginState.ON);

        //设置是否启动地理定位
        webSettings.setGeolocationEnabled(true);

        // 设置在 WebView 内部是否允许访问文件
        webSettings.setAllowFileAccess(true);

        // 设置 HTML 自身的打开窗口是否可以由 js 自动打开
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置 Webview 是否可以控制界面缩放的显示
        webSettings.setBuiltInZoomControls(false);

        //启用 JavaScript
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportMultipleWindows(true); //支持多窗口

        //设置是否启动Dom存储API
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCachePath(appCachePath);
        // 50 * 1024 * 1024 = 52,428,800 bytes for the application cache.
        webSettings.setAppCacheMaxSize(50 * 1024 * 1024);//50MB
        webSettings.setAppCacheEnabled(true);

        webSettings.setDatabasePath(databasePath);
        webSettings.setDatabaseEnabled(true);

        // Online, normal cache rules apply. Offline, cached copies are used even when stale.
        // networkListener switches the mode later when connectivity changes.
        if (NetworkUtil.isUsable()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Lets pages in this WebView set and send cookies for other domains.
        CookieManager.getInstance().setAcceptThirdPartyCookies(wvWeb, true);

        // Consumes a long press on an image that has a URL, which suppresses the default handling,
        // and does nothing else with it. Other targets fall through.
        wvWeb.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = wvWeb.getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    String extra = result.getExtra();
                    return !TextUtils.isEmpty(extra);
                } else {
                    return false;
                }
            }
        });


        wvWeb.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // post() queues the listener call and the progress bar change on the view's UI
                // thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onPageFinished(url);
                        }
                        pbProgress.setVisibility(INVISIBLE);
                    }
                });
                // x5WebChromeClient's flag is set to false by error callbacks during a load. Here
                // it decides between page and error panel, then resets to true for the next load.
                // Example: a host-lookup error sets false, so the error panel shows, and the next
                // clean load shows the page.
                if (x5WebChromeClient != null) {
                    if (x5WebChromeClient.isLoadState() && NetworkUtil.isUsable()) {
                        showLoadSuccess();
                    } else {
                        showNotFoundPage();
                    }
                    x5WebChromeClient.setLoadState(true);
                }
                // With no stored session, the session is taken from the page's localStorage. A
                // non-empty value is saved and the user is fetched; an empty one clears the stored
                // user info.
                if (TextUtils.isEmpty(SpUtils.getSessionId())) {
                    getLocalStorageItem("sessionId", new ResultCallback<String>() {
                        @Override
                        public void onResult(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                SpUtils.saveSessionId(result);
                                getCurUserInfo();
                            } else {
                                SpUtils.saveUserInfo(null);
                            }
                        }
                    });
                }
                if (view != null) {
                    // Asks the page to report whether it is the home page. The page answers
                    // through the judgeHome bridge method.
                    view.loadUrl("javascript:judgeHome()");
                }
            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onPageStarted(WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onPageStarted(url, favicon);
                        }
                        pbProgress.setVisibility(VISIBLE);
                    }
                });
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only these three codes are logged, but every error marks the load as failed.
                if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT || errorCode == ERROR_TIMEOUT) {
                    LogUtil.d("加载失败：" + errorCode + "  " + description + "  " + failingUrl);
                }
                if (x5WebChromeClient != null) {
                    x5WebChromeClient.setLoadState(false);
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadListener != null) {
                            loadListener.onPageError(errorCode, description, failingUrl);
                        }
                        pbProgress.setVisibility(INVISIBLE);
                    }
                });
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                // Favicon errors on sub-requests are only logged. A 404 or 500 on a path ending in
                // .html marks the load as failed, so /app/index.html returning 404 shows the error
                // panel, while a 404 on /app/main.js or a 403 on a page changes nothing.
                if (webResourceRequest != null && webResourceResponse != null) {
                    int statusCode = webResourceResponse.getStatusCode();
                    String urlString = webResourceRequest.getUrl().getPath();
                    if (!webResourceRequest.isForMainFrame() && !TextUtils.isEmpty(urlString) && urlString.endsWith("/favicon.ico")) {
                        LogUtil.d("TitleWebView", "favicon.ico 请求错误" + webResourceResponse.getStatusCode() + webResourceResponse.getReasonPhrase());
                    } else if (!TextUtils.isEmpty(urlString) && urlString.endsWith(".html") && (404 == statusCode || 500 == statusCode)) {
                        if (x5WebChromeClient != null) {
                            x5WebChromeClient.setLoadState(false);
                        }
                    }
                }
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty URL is consumed, so nothing loads.
                if (TextUtils.isEmpty(url)) {
                    return true;
                }
                // URLs containing the app's external storage path skip every check below and load
                // inside the view.
                if (!url.contains(StorageUtil.getExternalDir())) {
                    // Only the app's own site stays in the page, with its bridge; other sites open outside.
                    if (!HttpUtil.isNetworkUrl(url) || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(ServerUrls.baseUrl).getHost())) {
                        // Any other scheme, or another host, goes to the system as an ACTION_VIEW
                        // intent. For example tel:, mailto: or a page on a different host leaves
                        // the WebView.
                        try {
                            Uri uri = Uri.parse(url);
                            if (uri != null) {
                                String scheme = uri.getScheme();
                                if (!TextUtils.isEmpty(scheme)) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // From Android N onward a file: URI cannot be shared directly,
                                    // so it is turned into a content URI with FileProvider7. It is
                                    // opened as an Android package with read permission granted.
                                    if ("file".equals(scheme) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        File file = new File(uri.getPath());
                                        Uri contentUri = FileProvider7.getUriForFile(getContext(), file);
                                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                    } else {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    ContextHolder.getAppContext().startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returned even when startActivity throws, so the WebView never loads
                        // these URLs itself.
                        return true;
                    }
                    // On the app's own host, a URL containing "forward" becomes a back step when
                    // there is history. Without history it loads normally.
                    if (url.contains("forward")) {
                        if (wvWeb.canGoBack()) {
                            goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // The bridge is added after the client and settings. Script on the first page can use it
        // because no page has loaded yet.
        addJavascriptInterface();

        // At start-up a stored session triggers a user refresh; without one the stored user info
        // is cleared.
        if (!TextUtils.isEmpty(SpUtils.getSessionId())) {
            getCurUserInfo();
        } else {
            SpUtils.saveUserInfo(null);
        }
    }

    /**
     * Loads webUrl.url unchanged. A missing MyUrl or an empty url shows the failure panel instead.
     */
    private void loadUrlWithUserId() {
        if (webUrl != null && !TextUtils.isEmpty(webUrl.url)) {
            wvWeb.loadUrl(webUrl.url);
        } else {
            webViewLoadFail();
        }
    }

    /**
     * Returns false on the page's home screen even when history exists, so the host can handle
     * back itself there.
     */
    public boolean canGoBack() {
        return wvWeb.canGoBack() && !isHome;
    }

    /**
     * Runs on a background task: the two WebView databases are deleted, then the database and
     * app-cache folders used in init, then all WebStorage data.
     */
    public void clearWebViewCache() {
        TaskUtil.execute(() -> {
            try {
                ContextHolder.getAppContext().deleteDatabase("webview.db");
                ContextHolder.getAppContext().deleteDatabase("webviewCache.db");
            } catch (Exception e) {
                e.printStackTrace();
            }

            //WebView 缓存文件
            File appCacheDir = new File(appCachePath);
            Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());
            File webviewCacheDir = new File(databasePath);
            Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

            //删除webview 缓存目录
            if (webviewCacheDir.exists()) {
                deleteFile(webviewCacheDir);
            }
            //删除webview 缓存 缓存目录
            if (appCacheDir.exists()) {
                deleteFile(appCacheDir);
            }

            //清除缓存
            WebStorage.getInstance().deleteAllData();
        });
    }

    /**
     * 递归删除 文件/文件夹
     */
    public void deleteFile(File file) {
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            LogUtil.d(TAG, "delete file no exists " + file.getAbsolutePath());
        }

    }

    /**
     * The listener is stored before the script runs, because the script's bridge call can arrive
     * at any time after loadUrl. For key "sessionId" the page runs
     * localStorage.getItem("sessionId") and passes the result to window.pelbevik.localStorageItem.
     * Without a WebView the listener gets null at once.
     */
    public void getLocalStorageItem(final String key, final ResultCallback<String> listener) {
        ThreadUtil.runOnUiThread(() -> {
            if (wvWeb != null) {
                mLocalStorageListener.put(key, listener);
                String loadJs = "javascript:(function(){" +
                        "var item = window.localStorage.getItem(\"" + key + "\");" +
                        "window.pelbevik.localStorageItem(\"" + key + "\", item);" +
                        "})()";
                wvWeb.loadUrl(loadJs);
            } else {
                listener.onResult(null);
            }
        });

    }

    /**
     * Creates the dialog once and reuses it, and never calls show() on a dialog that is already
     * visible.
     */
    public void showLoadingDialog() {
        ThreadUtil.runOnUiThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext());
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });
    }

    /**
     * No thread switch here. Callers are HttpResult UI-thread callbacks and the login listener.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private Dialog loadingDialog;

    private String shareParams;
    /**
     * Online: cache rules return to normal, and the config manager is initialized once in the
     * background if it is not initialized yet. Offline: cached pages are preferred and the
     * page/error panel choice is made again. In both cases the page is told the new network type.
     */
    private NetworkUtil.NetworkListener networkListener = new NetworkUtil.NetworkListener() {
        @Override
        public void useableChanged(boolean usable, boolean isNetConnected) {
            if (isNetConnected) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

                //有网时尝试初始化配置文件管理类
                TaskUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!ConfigHolder.manager.isInitialized()) {
                            ConfigHolder.manager.init(ConfigUrls.BASE_URL, ConfigUrls.VERSION_URL);
                        }
                    }
                });
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                if (x5WebChromeClient != null) {
                    if (x5WebChromeClient.isLoadState() && NetworkUtil.isUsable()) {
                        showLoadSuccess();
                    } else {
                        showNotFoundPage();
                    }
                    x5WebChromeClient.setLoadState(true);
                }
            }
            ThreadUtil.runOnUiThread(() -> wvWeb.loadUrl("javascript:responseNetworkType(" + NetworkUtil.getNetworkType() + ")"));
        }

        @Override
        public void netToWifi() {

        }

        @Override
        public void wifiToNet() {

        }

    };
    /**
     * Set by gotoWXMiniProgram and read when EventWxMinmiAuth arrives. It is not reset after use,
     * so later events reuse the same name.
     */
    private String miniCallback;

    /**
     * Held weakly so this view does not keep a finished activity alive. Bridge methods that finish
     * or pass the activity read it through mActivity.get().
     */
    public void markActivity(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /**
     * Answers one request at a time: the listener removes itself on the first accurate fix before
     * replying to the page.
     */
    private LocationHelper.LocationListener mLocationListener = new LocationHelper.LocationListener() {
        @Override
        public void gpsConnectChanged(boolean open) {

        }

        @Override
        public void accurateLocationChanged(Location accurateLocation) {
            LocationHelper.getInstance().removeListener(this);
            ThreadUtil.runOnUiThread(() -> {
                MyLocation myLocation = new MyLocation();
                if (accurateLocation != null) {
                    // Coordinates that GeoUtil rejects are still sent, but with success false.
                    if (GeoUtil.isValid(accurateLocation.getLatitude(), accurateLocation.getLongitude())) {
                        myLocation.success = true;
                    } else {
                        myLocation.success = false;
                    }

                    myLocation.latitude = accurateLocation.getLatitude();
                    myLocation.longtitude = accurateLocation.getLongitude();
                } else {
                    myLocation.success = false;
                    myLocation.latitude = 0;
                    myLocation.longtitude = 0;
                }

                sendLocationData(myLocation);
            });
        }

        @Override
        public void betterLocationChanged(Location betterLocation) {

        }

        @Override
        public void recordLocationChanged(Location location) {

        }
    };
    /**
     * Only the latest name is kept, so a second request made before the first is answered
     * redirects both answers to the second name.
     */
    private String mRequestLocationMethodName = null;
    /**
     * Pending localStorage reads keyed by localStorage key, filled by getLocalStorageItem and
     * emptied by the localStorageItem bridge reply.
     */
    private final HashMap<String, ResultCallback<String>> mLocalStorageListener = new HashMap<>();

    private boolean isHome;

    /**
     * Requires setUrl to have run first; this only swaps the url inside the existing MyUrl and
     * reloads.
     */
    public void loadUrl(String webUrl) {
        if (this.webUrl != null) {
            this.webUrl.url = webUrl;
            loadUrlWithUserId();
        }
    }

    public void onPause() {
        wvWeb.onPause();
        // pauseTimers is process-wide, so it also pauses JavaScript timers in every other WebView.
        // onResume resumes them.
        wvWeb.pauseTimers();
    }

    public void onResume() {
        wvWeb.onResume();
        wvWeb.resumeTimers();
    }

    /**
     * Also called from onDetachedFromWindow, so detaching destroys the WebView and the view cannot
     * be used after being attached again.
     */
    public void onDestroy() {
        if (wvWeb != null) {
            wvWeb.clearCache(false);
            wvWeb.destroy();
        }
        pageListener = null;
        loadListener = null;
    }

    /**
     * Walks back through WebView history first. Only with no history left is the owner's
     * PageListener told.
     */
    public void goBack() {
        if (wvWeb.canGoBack()) {
            wvWeb.goBack();
        } else {
            if (pageListener != null) {
                pageListener.onBack();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregistration in onDetachedFromWindow, so events are
        // handled only while the view is attached.
        EventBusUtil.register(this);
        NetworkUtil.addListener(networkListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After unregistering, the view destroys the WebView, stops location updates, drops
        // pending localStorage reads and stops listening for network changes.
        EventBusUtil.unregister(this);
        onDestroy();
        LocationHelper.getInstance().removeListener(mLocationListener);
        mLocalStorageListener.clear();
        NetworkUtil.removeListener(networkListener);
    }

    public String getTitle() {
        return title;
    }


    /**
     * Without a thread mode this runs on the posting thread. An empty miniCallback uses the
     * default certificationResult; a name that fails isCallbackName sends nothing.
     */
    @Subscribe
    public void onMessageEvent(EventWxMinmiAuth auth) {
        if (wvWeb != null) {
            if (TextUtils.isEmpty(miniCallback)) {
                wvWeb.loadUrl("javascript:certificationResult(" + auth.getJsString() + ")");
            } else if (isCallbackName(miniCallback)) {
                wvWeb.loadUrl("javascript:" + miniCallback + "(" + auth.getJsString() + ")");
            }
        }
    }

    public void reload() {
        loadUrlWithUserId();
    }

    public void goBackForJs() {
        wvWeb.loadUrl("javascript:goBackForNative()");
    }

    public static class EventRefresh {
    }

    /**
     * A result with no points gives a retry toast instead of calling getPostArear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMapResult event) {
        if (wvWeb != null) {
            MapResult mapResult = event.getMapResult();
            ArrayList<Point> points = mapResult.points;
            if (points != null && points.size() > 0) {
                String jsonString = JsonUtil.getJsonString(mapResult);
                LogUtil.d("地图选点结果：" + jsonString);
                wvWeb.loadUrl("javascript:getPostArear(" + jsonString + ")");
            } else {
                ToastUtil.show("操作失败，请重试", false);
            }

        }
    }

    /**
     * The whole H5SignPoint, callback name included, is serialized and passed to the page function
     * it names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventH5SignPoint eventSignPoint) {
        if (wvWeb != null) {
            H5SignPoint data = eventSignPoint.getH5SignPoint();
            String jsonString = JsonUtil.getJsonString(data);
            LogUtil.d("地图选点结果：" + jsonString);
            if (isCallbackName(data.getCallbackmethodName())) {
                wvWeb.loadUrl("javascript:" + data.getCallbackmethodName() + "(" + jsonString + ")");
            }
        }
    }

    /**
     * A missing result or an invalid callback name gives a retry toast and nothing is sent to the
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventSafetyPoints eventSafetyPoints) {
        if (wvWeb != null) {
            SafetyPoints safetyPoints = eventSafetyPoints.getSafetyPoints();
            if (safetyPoints == null || !isCallbackName(safetyPoints.getCallbackmethodName())) {
                ToastUtil.show("操作失败，请重试", false);
                return;
            }
            String jsonString = JsonUtil.getJsonString(safetyPoints);
            LogUtil.d("地图选点结果：" + jsonString);
            wvWeb.loadUrl("javascript:" + safetyPoints.getCallbackmethodName() + "(" + jsonString + ")");
        }
    }

    /**
     * The method name is the one passed to CaptureActivity in scan(). The raw scan text is wrapped
     * in a ScanResult before serialization.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventScan event) {
        if (wvWeb != null) {
            String methodName = event.getMethodName();
            if (!isCallbackName(methodName)) {
                return;
            }
            try {
                String jsonString = JsonUtil.getJsonString(new ScanResult(event.getScanResult()));
                LogUtil.d(getClass(), jsonString);
                wvWeb.loadUrl("javascript:" + event.getMethodName() + "(" + jsonString + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A denied permission or GPS switched off answers the page at once with an empty MyLocation.
     * Otherwise the answer comes from mLocationListener on the next accurate fix.
     */
    private void requestLocation(String methodName) {
        mRequestLocationMethodName = methodName;
        PermissionHelper.instance.requestLocationPermission(ContextHolder.getAppContext(), (success) -> {
            if (success) {
                if (GpsUtil.checkGps(ContextHolder.getActivity(getContext()))) {
                    LocationHelper.getInstance().addListener(mLocationListener);
                } else {
                    sendLocationData(new MyLocation());
                }
            } else {
                sendLocationData(new MyLocation());
            }
        });
    }

    /**
     * A valid name receives the location. A null or empty name falls back to sendCurrentLocation.
     * A non-empty invalid name gets nothing.
     */
    private void sendLocationData(MyLocation myLocation) {
        ThreadUtil.runOnUiThread(() -> {
            if (isCallbackName(mRequestLocationMethodName)) {
                wvWeb.loadUrl("javascript:" + mRequestLocationMethodName + "(" + JsonUtil.getJsonString(myLocation) + ")");
            } else if (TextUtils.isEmpty(mRequestLocationMethodName)) {
                wvWeb.loadUrl("javascript:sendCurrentLocation(" + JsonUtil.getJsonString(myLocation) + ")");
            }
        });
    }

    /**
     * With camera permission the scanner is started with methodName, and the result later returns
     * as EventScan. Without permission a toast is shown.
     */
    private void scan(String methodName) {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        PermissionHelper.instance.requestPermissions(getContext(), permissions, "缺少相机权限", "没有获取到相机权限，请到手机权限管理界面开启相关设置，否则扫一扫无法使用！", new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean success) {
                if (success) {
                    CaptureActivity.launchActivity(getContext(), methodName);
                } else {
                    ToastUtil.show("请检查是否授予相机权限", false);
                }
            }
        });
    }

    private LoadListener loadListener;

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * The page loads first. History is cleared one second later, then the title bar is updated
     * only when a title is given.
     */
    public void setUrl(MyUrl webUrl) {
        this.webUrl = webUrl;
        loadUrlWithUserId();
        wvWeb.postDelayed(() -> wvWeb.clearHistory(), 1000);

        if (webUrl != null && !TextUtils.isEmpty(webUrl.title)) {
            title = webUrl.title;
            titleBar.setTitle(title);
        }
    }

    /**
     * Falls back to the original URL when the current one is empty, for example before the first
     * load commits.
     */
    public String getUrl() {
        return TextUtils.isEmpty(wvWeb.getUrl()) ? wvWeb.getOriginalUrl() : wvWeb.getUrl();
    }

    /**
     * Describes what setUrl loads. Only url and title are read in this class; the other fields are
     * carried for the caller.
     */
    public static class MyUrl {
        public long teamLiveId = 0L;
        public String url;
        public String title;
        public String shareText;
        public boolean shareAble = true;

        public MyUrl(String url) {
            this.url = url;
        }

        public MyUrl(String url, String title, String shareText, boolean shareAble, long teamLiveId) {
            this.url = url;
            this.title = title;
            this.shareText = shareText;
            this.shareAble = shareAble;
            this.teamLiveId = teamLiveId;
        }
    }

    private PageListener pageListener;

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    private X5WebChromeClient x5WebChromeClient;

    /**
     * Stored as well as installed, because page-finished and error callbacks read and reset its
     * load-state flag.
     */
    public void setWebChromeClient(X5WebChromeClient x5WebChromeClient) {
        this.x5WebChromeClient = x5WebChromeClient;

        if (wvWeb != null) {
            wvWeb.setWebChromeClient(x5WebChromeClient);
        }
    }

    /**
     * Reads the WeChat profile through UMShareAPI. The authorization is removed again whether the
     * call completes, fails or is cancelled.
     */
    private void weChatLogins(String callback) {
        Boolean weChatInstalled = UMShareAPI.get(ContextHolder.getAppContext()).
                isInstall(mActivity.get(), SHARE_MEDIA.WEIXIN);
        if (weChatInstalled != null && weChatInstalled) {
            UMShareAPI.get(mActivity.get()).getPlatformInfo(mActivity.get(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    showLoadingDialog();
                    LogUtil.d("------------------onStart");
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    LogUtil.d("------------------onComplete");
                    String unionid = map.get("unionid");
                    if (!TextUtils.isEmpty(unionid)) {
                        // For unionid "u123" the page function receives {"unionid":"u123"}. An
                        // empty unionid shows the install-WeChat toast instead.
                        String unionIdJson = "{\"unionid\":\"" + unionid + "\"}";
                        LogUtil.d(callback + ":" + unionIdJson);
                        if (isCallbackName(callback)) {
                            wvWeb.loadUrl("javascript:" + callback + "(" + unionIdJson + ")");
                        }
                    } else {
                        Toast.makeText(ContextHolder.getAppContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                    deleteOauth();
                    dismissLoadingDialog();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    LogUtil.d("------------------onError");
                    Toast.makeText(ContextHolder.getAppContext(), "登录失败", Toast.LENGTH_SHORT).show();
                    deleteOauth();
                    dismissLoadingDialog();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    LogUtil.d("------------------onCancel");
                    deleteOauth();
                    dismissLoadingDialog();
                }
            });
        } else {
            Toast.makeText(ContextHolder.getAppContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
        }

    }

    private WeakReference<Activity> mActivity;

    public String getShareParams() {
        return shareParams;
    }

    private void openFeedbackActivity() {
        ThreadUtil.runOnUiThread(() -> {
            if (NetworkUtil.isUsable()) {
                FeedbackUtil.openFeedbackActivity();
            } else {
                ToastUtil.show(ContextHolder.getAppContext().getString(R.string.network_text_0), false);
            }
        });
    }

    /**
     * Can be called from any thread, including the download worker, because the toast is posted to
     * the main looper.
     */
    private void showLog(String msg, boolean isLong) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            LogUtil.d("jdoe: " + msg);
            Toast.makeText(mActivity.get(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        });

    }

    /**
     * Synchronized writes on the static flag. The volatile field lets readers on other threads see
     * the change.
     */
    private synchronized void setQRCoderSaving(boolean state) {
        isQRCoderSaving = state;
    }

    /**
     * Needs a usable network. The string returned by getAppVersion is passed to the identity SDK
     * as the signature, and the loading dialog stays up until the request returns.
     */
    private void signature(String authJson) {
        if (NetworkUtil.isUsable()) {
            HttpApi.INSTANCE.getAppVersion(new HttpResult<String>() {
                @Override
                public void onBeforeUIThread() {
                    super.onBeforeUIThread();
                    showLoadingDialog();
                }

                @Override
                public void onAfterUIThread(@Nullable String result, int responseCode, @Nullable String errorMsg, @Nullable Exception e) {
                    dismissLoadingDialog();
                        LogUtil.d(result);
                        if (!TextUtils.isEmpty(result)) {
                            AuthConfig.Builder builder = new AuthConfig.Builder(ServerUrls.AUTH_URL, "YOUR_AUTH_APP_ID", R.class.getPackage().getName());
                            builder.signature(result).sceneID("paszsmrz");
                            AuthSDKApi.startMainPage(ContextHolder.getActivity(getContext()), builder.build(), new IdentityCallback() {
                                @Override
                                public void onIdentityResult(Intent intent) {
                                    String token = intent.getStringExtra("extra_token");
                                    boolean isBack = false;
                                    try {
                                        isBack = intent.getBooleanExtra("index_back", false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Starts from the page's original JSON when it parses, so its
                                    // fields are echoed back. Otherwise an empty AuthData is used.
                                    AuthData bean = JsonUtil.readClass(authJson, AuthData.class);
                                    if (bean == null) {
                                        bean = new AuthData();
                                    }

                                    // success only reflects whether the SDK returned a token. The
                                    // index_back flag is logged and not sent to the page.
                                    if (!TextUtils.isEmpty(token)) {
                                        bean.success = true;
                                    } else {
                                        bean.success = false;
                                    }

                                    bean.token = token;

                                    String jsonString = JsonUtil.getJsonString(bean);
                                    LogUtil.d(jsonString+ isBack);
                                    // The SDK callback may not be on the UI thread, so the page
                                    // call is posted there.
                                    ThreadUtil.runOnUiThread(() -> wvWeb.loadUrl("javascript:completedRealNameAuthentication(" + jsonString + ")"));
                                }
                            });
                        } else {
                            ToastUtil.show("签名信息获取失败", false);
                        }
                }
            });
        } else {
            ToastUtil.show("当前网络不可用", false);
        }
    }

    /**
     * Called by goBack once WebView history is exhausted.
     */
    public interface PageListener {
        void onBack();
    }

    /**
     * Each method is posted to the UI thread from the matching WebViewClient callback, and
     * onDestroy drops the listener.
     */
    public interface LoadListener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageError(int errorCode, String description, String failingUrl);

        void onPageFinished(String url);
    }

    /**
     * Shows the page and hides the error panel. It is chosen when the load state is good and the
     * network is usable.
     */
    public void showLoadSuccess() {
        wvWeb.setVisibility(VISIBLE);
        rlWebNotFound.setVisibility(GONE);
    }

    /**
     * The panel text depends on connectivity: with a network it reads as a load failure with
     * retry; without one it reads as a network problem with refresh.
     */
    public void showNotFoundPage() {
        wvWeb.setVisibility(GONE);
        rlWebNotFound.setVisibility(VISIBLE);
        if (NetworkUtil.isUsable()) {
            ivWebLoadFail.setImageResource(R.mipmap.icon_load_fail);
            tvWebLoadFail.setText("加载失败");
            tvWebReload.setText("重试");
        } else {
            ivWebLoadFail.setImageResource(R.mipmap.icon_img_null);
            tvWebLoadFail.setText("网络异常");
            tvWebReload.setText("刷新");
        }
    }

    /**
     * Used when there is no URL to load. It shows the same panel and texts as showNotFoundPage.
     */
    private void webViewLoadFail() {
        wvWeb.setVisibility(GONE);
        rlWebNotFound.setVisibility(VISIBLE);
        if (NetworkUtil.isUsable()) {
            ivWebLoadFail.setImageResource(R.mipmap.icon_load_fail);
            tvWebLoadFail.setText("加载失败");
            tvWebReload.setText("重试");
        } else {
            ivWebLoadFail.setImageResource(R.mipmap.icon_img_null);
            tvWebLoadFail.setText("网络异常");
            tvWebReload.setText("刷新");
        }
    }
}
