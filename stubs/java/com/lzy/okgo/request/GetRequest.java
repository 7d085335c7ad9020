// Stand-in for OkGo 3's GetRequest (com.lzy.okgo.request): parameters go into the query string,
// after any query the URL already has.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest(HttpParams params) {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new okhttp3.Request.Builder().url(builder.build()).get();
    }
}
