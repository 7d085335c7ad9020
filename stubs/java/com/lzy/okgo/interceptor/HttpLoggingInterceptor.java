// Stand-in for OkGo 3's HttpLoggingInterceptor (com.lzy.okgo.interceptor): an OkHttp interceptor that
// writes each request and response to a java.util.logging Logger named by the tag, at the level set
// with setColorLevel. Print level NONE logs nothing; BODY logs lines, headers and bodies (not multipart or images).
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    /**
     * OkGo's Level also has BASIC and HEADERS; here logging is either off or full.
     */
    public enum Level {
        NONE,
        BODY
    }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url()).append('\n')
                .append(request.headers());
        RequestBody body = request.body();
        MediaType type = body == null ? null : body.contentType();
        // OkGo logs only text-like bodies (text, json, xml, html, form); here any non-multipart
        // request body is read into the log.
        if (type != null && !"multipart".equals(type.type())) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            sb.append(buffer.readUtf8());
        }
        logger.log(colorLevel, sb.toString());
        Response response = chain.proceed(request);
        type = response.body() == null ? null : response.body().contentType();
        logger.log(colorLevel, "<-- " + response.code() + ' ' + request.url() + '\n' + response.headers()
                + (type != null && "image".equals(type.type()) ? "" : response.peekBody(64 * 1024).string()));
        return response;
    }
}
