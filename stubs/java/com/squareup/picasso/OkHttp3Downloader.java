// Stand-in for the OkHttp 3 downloader for Picasso (com.squareup.picasso.OkHttp3Downloader), which picasso
// 2.5.2 lacks. It implements 2.5.2's Downloader and hands the download to OkHttp 3.
package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class OkHttp3Downloader implements Downloader {
    private final OkHttpClient client = new OkHttpClient();

    /**
     * Nothing is cached here; the library's downloader keeps an HTTP disk cache in the context's
     * cache folder.
     */
    public OkHttp3Downloader(Context context) {
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        okhttp3.Response response = client.newCall(new Request.Builder().url(uri.toString()).build()).execute();
        int code = response.code();
        ResponseBody body = response.body();
        if (code >= 300 || body == null) {
            response.close();
            throw new ResponseException(code + " " + response.message(), networkPolicy, code);
        }
        return new Response(body.byteStream(), false, body.contentLength());
    }

    @Override
    public void shutdown() {
        client.dispatcher().executorService().shutdown();
    }
}
