/*
 * Runs AsyncHelper.saveCallback for one path off the main thread and hands its Boolean result to
 * an optional SucceedListener.
 */
package com.pelbevik.common.util.async;

import android.os.AsyncTask;

import com.pelbevik.common.callback.SucceedListener;

/**
 * 在后台处理指定路径，完成后回调结果
 */
class CallbackTask extends AsyncTask<Void,Void,Boolean> {

    final AsyncHelper outerUtil;
    final String path;
    final AsyncHelper.PathHandler callback;
    final SucceedListener listener;

    CallbackTask(AsyncHelper outerUtil, String path, AsyncHelper.PathHandler callback, SucceedListener listener) {
        this.outerUtil = outerUtil;
        this.path = path;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return outerUtil.saveCallback(path, callback);
    }

    /**
     * AsyncTask calls this on the main thread after doInBackground returns; with a null listener
     * the result is dropped.
     */
    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (listener != null) {
            listener.onSucceed(aBoolean);
        }
    }
}
