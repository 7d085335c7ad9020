/*
 * Wraps the OkGo library for the app's HTTP calls. init must run first: it builds one OkHttpClient
 * with timeouts, persistent cookies, a session cookie header and debug-only logging, and installs
 * it on OkGo. The async methods hand responses to a HttpResultCallback wrapper, while the sync
 * methods block and return the body or a header, with "" on any failure. All request methods first
 * check network availability, and all tag their request so cancelRequest can drop it.
 */
package cn.gov.cyvito.sz.utils.http;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import cn.gov.cyvito.sz.model.HttpResult;
import cn.gov.cyvito.sz.model.HttpResultCallback;
import cn.gov.cyvito.sz.model.HttpTransferResult;
import cn.gov.cyvito.sz.utils.SpUtils;

import com.pelbevik.common.util.LogUtil;
import com.pelbevik.common.util.ThreadUtil;
import com.pelbevik.common.util.network.NetworkUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 说明:OKHTTP网络访问工具
 */
public class OkHttpUtil {

    /**
     * 初始化网络访问
     */
    public static void init(final Application application) {
        //okgo 初始化
        OkGo.getInstance().init(application);
        //全局的请求头信息
        HttpHeaders headers = new HttpHeaders();
        // The stored session id goes into every request as a SESSION cookie header; an empty or
        // absent id adds no header.
        String sessionId = SpUtils.getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            headers.put("cookie", "SESSION=" + sessionId);
        }
        //全局的请求参数
        HttpParams params = new HttpParams();
        //配置
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log配置
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        // BODY level logs whole request and response bodies, including the session cookie header,
        // so only a debuggable build logs them.
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.WARNING);
        // Checks the debuggable flag of the running application, so the interceptor is attached
        // only in debuggable builds.
        if ((application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            builder.addInterceptor(loggingInterceptor);
        }
        //全局超时配置
        builder.readTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        //read timeout
        builder.writeTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        //write timeout
        builder.connectTimeout(OkGo.DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
        //连接超时时间
        //保存cookie
        builder.cookieJar(new CookieJarImpl(new SPCookieStore(application)));
        try {
            // OkGo's init is called a second time here so the chained setters install the built
            // client, cache mode, retry count and common headers and params; any exception is only
            // printed, and this method returns normally.
            OkGo.getInstance().init(application)
                    //必须调用初始化
                    .setOkHttpClient(builder.build())
                    //全局统一缓存模式,不使用缓存
                    .setCacheMode(CacheMode.NO_CACHE)
                    //全局统一缓存时间
                    .setCacheTime(-1L)
                    //全局统一超时重连次数
                    .setRetryCount(1)
                    //全局统一请求的Header
                    .addCommonHeaders(headers)
                    //全局统一请求的参数
                    .addCommonParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get异步请求
     *
     * @param tag      请求tag，用于取消
     * @param url      接口地址
     * @param params   请求参数，可空
     * @param callback 结果回调
     */
    public static <T> void getAsync(Object tag, String url, HttpParams params,
                                    HttpTransferResult<T> callback) {
        // With no network no request is sent. The callback still gets its before and after UI
        // calls on the main thread, with CODE_NO_NETWORK and null data, so callers can handle this
        // case the same way as a server reply.
        if (!NetworkUtil.isNetworkAvailable()) {
            ThreadUtil.runOnMain(() -> {
                callback.onBeforeUIThread();
                // 无网络错误码
                callback.onAfterUIThread(null, HttpResult.CODE_NO_NETWORK, null, null);
            });
            return;
        }
        // A null tag is replaced with a fresh Object, so such a request can only be cancelled
        // through a tag the caller kept.
        if (tag == null) tag = new Object();
        GetRequest getRequest = OkGo.get(url).tag(tag);
        if (params != null) getRequest.params(params);
        // HttpResultCallback adapts OkGo's callback to the caller's HttpTransferResult.
        getRequest.execute(new HttpResultCallback<>(callback));
    }

    /**
     * post异步请求
     *
     * @param tag      请求tag，用于取消
     * @param url      接口地址
     * @param params   请求参数，可空
     * @param callback 结果回调
     */
    public static <T> void postAsync(Object tag, String url, HttpParams params,
                                     HttpTransferResult<T> callback) {
        // Same offline handling as getAsync, with an extra log line.
        if (!NetworkUtil.isNetworkAvailable()) {
            LogUtil.i("devuser: 网络不可用，回调UI方法逻辑");
            ThreadUtil.runOnMain(() -> {
                callback.onBeforeUIThread();
                // 无网络错误码
                callback.onAfterUIThread(null, HttpResult.CODE_NO_NETWORK, null, null);
            });
            return;
        }
        if (tag == null) tag = new Object();
        PostRequest postRequest = OkGo.post(url).tag(tag);
        if (params != null) postRequest.params(params);
        postRequest.execute(new HttpResultCallback<>(callback));
    }

    /**
     * post同步请求
     *
     * @param tag    请求tag，用于取消
     * @param url    接口地址
     * @param params 请求参数，可空
     * @return 响应内容，失败时为空字符串
     */
    public static String postSync(Object tag, String url, HttpParams params) {
        // Returns "" with no network, the same value as a failed request or an empty body, so
        // callers cannot tell these apart.
        if (!NetworkUtil.isNetworkAvailable()) return "";
        if (tag == null) tag = new Object();
        PostRequest postRequest = OkGo.post(url).tag(tag);
        if (params != null) postRequest.params(params);
        Response response = null;
        try {
            // Runs the request on the calling thread and blocks until the response arrives.
            response = postRequest.execute();
            if (response.isSuccessful()) {
                // The whole body is read into a String before the finally block closes the
                // response; a non-2xx status skips this and falls through to "".
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the response on every path, including after the return above has been
            // evaluated.
            if (response != null) response.close();
        }
        return "";
    }

    /**
     * get同步请求
     *
     * @param tag    请求tag，用于取消
     * @param url    接口地址
     * @param params 请求参数，可空
     * @return 响应内容，失败时为空字符串
     */
    public static String getSync(Object tag, String url, HttpParams params) {
        if (!NetworkUtil.isNetworkAvailable()) return "";
        if (tag == null) tag = new Object();
        GetRequest getRequest = OkGo.get(url).tag(tag);
        if (params != null) getRequest.params(params);
        Response response = null;
        try {
            // Same blocking pattern as postSync, using GET.
            response = getRequest.execute();
            if (response.isSuccessful()) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) response.close();
        }
        return "";
    }

    /**
     * get同步请求，返回头部信息
     *
     * @param tag    请求tag，用于取消
     * @param url    接口地址
     * @param params 请求参数，可空
     * @param header 头字段
     * @return 头字段的值，失败时为空字符串
     */
    public static String getFromHeadSync(Object tag, String url, HttpParams params,
                                         String header) {
        if (!NetworkUtil.isNetworkAvailable()) return "";
        if (tag == null) tag = new Object();
        GetRequest getRequest = OkGo.get(url).tag(tag);
        if (params != null) getRequest.params(params);
        Response response = null;
        try {
            response = getRequest.execute();
            if (response.isSuccessful()) {
                // Uses "" as the default when the header is absent, so a missing header and a
                // failed request both give "".
                return response.header(header, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (response != null) response.close();
        }
        return "";
    }

    /**
     * 取消某种请求
     *
     * @param tag 请求tag
     */
    public static void cancelRequest(Object tag) {
        // Cancels every pending request sent with this tag.
        OkGo.getInstance().cancelTag(tag);
    }

}
