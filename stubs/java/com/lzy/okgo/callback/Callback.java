// Stand-in for OkGo 3's request callback (com.lzy.okgo.callback.Callback), written from the app's
// HttpResultCallback. A Request calls it in this order: onStart on the main thread before sending;
// convertResponse on OkHttp's worker thread for a 2xx response; then onSuccess or onError on the
// main thread. A request cancelled through OkGo.cancelTag reports nothing more.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * OkGo's interface also has onFinish, onCacheSuccess and progress callbacks, and its onStart takes
 * the request.
 */
public interface Callback<T> {

    /** Main thread, before the request goes out. */
    void onStart();

    /** OkHttp's worker thread: turns the raw 2xx response into the result; a throw becomes onError. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    /** Main thread: the converted result. */
    void onSuccess(Response<T> response);

    /** Main thread: connection failure, non-2xx status or a conversion failure. */
    void onError(Response<T> response);
}
