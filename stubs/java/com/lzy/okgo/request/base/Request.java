// Stand-in for OkGo 3's request base (com.lzy.okgo.request.base.Request): collects tag, params and
// headers (starting from OkGo's common ones), then hands the call to OkGo's OkHttpClient, either
// blocking (execute()) or asynchronously with a Callback (execute(Callback)). The OkHttp request
// carries the tag, so OkGo.cancelTag finds it.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected int retryCount;

    protected Request(String url) {
        this.url = url;
        OkGo okGo = OkGo.getInstance();
        params.put(okGo.getCommonParams());
        headers.put(okGo.getCommonHeaders());
        retryCount = okGo.getRetryCount();
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    /** The method-specific part: URL and body from the collected params. */
    protected abstract okhttp3.Request.Builder generateRequest(HttpParams params);

    private okhttp3.Request buildRequest() {
        okhttp3.Request.Builder builder = generateRequest(params);
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (tag != null) builder.tag(tag);
        return builder.build();
    }

    /** Blocking call on the current thread; the caller closes the response. */
    public okhttp3.Response execute() throws IOException {
        Call call = OkGo.getInstance().getOkHttpClient().newCall(buildRequest());
        IOException failure = null;
        for (int attempt = 0; attempt <= retryCount; attempt++) {
            if (attempt > 0) call = call.clone();
            try {
                return call.execute();
            } catch (IOException e) {
                failure = e;
                if (call.isCanceled()) break;
            }
        }
        throw failure;
    }

    /** Sends the request on OkHttp's dispatcher and reports to callback as its contract says. */
    public void execute(final Callback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onStart();
        } else {
            delivery.post(callback::onStart);
        }
        final okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            // An unusable URL never reaches the network.
            delivery.post(() -> callback.onError(Response.<T>error(0, e.getMessage(), e)));
            return;
        }
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            private int attempts;

            @Override
            public void onFailure(Call call, IOException e) {
                // A call cancelled by tag has nobody waiting for it.
                if (call.isCanceled()) return;
                // OkGo retries only after a SocketTimeoutException; here any failure short of a
                // cancel is sent again, so with retryCount 3 a request goes out at most 4 times.
                if (attempts < retryCount) {
                    attempts++;
                    call.clone().enqueue(this);
                    return;
                }
                delivery.post(() -> callback.onError(Response.<T>error(0, e.getMessage(), e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    if (call.isCanceled()) return;
                    final int code = response.code();
                    // OkGo sends only 404 and 5xx to onError and converts other statuses such as
                    // 401; here every non-2xx status goes to onError.
                    if (!response.isSuccessful()) {
                        final String message = response.message();
                        final IOException e = new IOException("HTTP " + code + " " + message);
                        delivery.post(() -> callback.onError(Response.<T>error(code, message, e)));
                        return;
                    }
                    final T body;
                    try {
                        body = callback.convertResponse(response);
                    } catch (Throwable t) {
                        delivery.post(() -> callback.onError(Response.<T>error(code, t.getMessage(), t)));
                        return;
                    }
                    if (call.isCanceled()) return;
                    delivery.post(() -> callback.onSuccess(Response.success(body, code)));
                } finally {
                    response.close();
                }
            }
        });
    }
}
