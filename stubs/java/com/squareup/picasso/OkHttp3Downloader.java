// Stand-in for the OkHttp 3 downloader for Picasso (com.squareup.picasso.OkHttp3Downloader), which picasso
// 2.5.2 lacks. It implements 2.5.2's Downloader and hands the download to OkHttp 3, with a disk cache under
// the app's cache dir and Picasso's network policy mapped to OkHttp cache control.
package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class OkHttp3Downloader implements Downloader {
    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    private final OkHttpClient client;
    private final Cache cache;

    public OkHttp3Downloader(Context context) {
        cache = new Cache(new File(context.getApplicationContext().getCacheDir(), "picasso-cache"), CACHE_SIZE);
        client = new OkHttpClient.Builder().cache(cache).build();
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        Request.Builder request = new Request.Builder().url(uri.toString());
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                request.cacheControl(CacheControl.FORCE_CACHE);
            } else {
                CacheControl.Builder control = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) control.noCache();
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) control.noStore();
                request.cacheControl(control.build());
            }
        }
        okhttp3.Response response = client.newCall(request.build()).execute();
        int code = response.code();
        ResponseBody body = response.body();
        if (code >= 300 || body == null) {
            response.close();
            throw new ResponseException(code + " " + response.message(), networkPolicy, code);
        }
        boolean fromCache = response.cacheResponse() != null;
        return new Response(body.byteStream(), fromCache, body.contentLength());
    }

    @Override
    public void shutdown() {
        try {
            cache.close();
        } catch (IOException ignored) {
            // The cache is being dropped; a failure to close it leaves nothing to do.
        }
    }
}
