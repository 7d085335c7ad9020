// Stand-in for OkGo 3's HttpLoggingInterceptor (com.lzy.okgo.interceptor): an OkHttp interceptor that
// writes each request and response to a java.util.logging Logger named by the tag, at the level set
// with setColorLevel. Print level NONE logs nothing; BODY logs lines, headers and text bodies.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE,
        BODY
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Longest body text written to the log. */
    private static final long MAX_BODY = 64 * 1024;

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private volatile java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        if (level == null) throw new NullPointerException("printLevel == null");
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        if (level == null) throw new NullPointerException("colorLevel == null");
        colorLevel = level;
    }

    private void log(String message) {
        logger.log(colorLevel, message);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        logRequest(request);
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        logResponse(response, tookMs);
        return response;
    }

    private void logRequest(Request request) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("--> ").append(request.method()).append(' ').append(request.url()).append('\n');
        appendHeaders(sb, request.headers());
        RequestBody body = request.body();
        if (body != null) {
            MediaType type = body.contentType();
            if (type != null) sb.append("Content-Type: ").append(type).append('\n');
            if (isText(type)) {
                Buffer buffer = new Buffer();
                body.writeTo(buffer);
                sb.append('\n').append(readText(buffer, charsetOf(type))).append('\n');
            } else {
                sb.append("(binary body, ").append(body.contentLength()).append(" bytes)\n");
            }
        }
        sb.append("--> END ").append(request.method());
        log(sb.toString());
    }

    private void logResponse(Response response, long tookMs) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("<-- ").append(response.code()).append(' ').append(response.message()).append(' ')
                .append(response.request().url()).append(" (").append(tookMs).append("ms)\n");
        appendHeaders(sb, response.headers());
        ResponseBody body = response.body();
        if (body != null) {
            MediaType type = body.contentType();
            if (type == null || isText(type)) {
                // peekBody leaves the body unread for the caller.
                sb.append('\n').append(response.peekBody(MAX_BODY).string()).append('\n');
            } else {
                sb.append("(binary body, ").append(body.contentLength()).append(" bytes)\n");
            }
        }
        sb.append("<-- END HTTP");
        log(sb.toString());
    }

    private static void appendHeaders(StringBuilder sb, Headers headers) {
        for (int i = 0; i < headers.size(); i++) {
            sb.append(headers.name(i)).append(": ").append(headers.value(i)).append('\n');
        }
    }

    private static boolean isText(MediaType type) {
        if (type == null) return false;
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("html") || subtype.contains("x-www-form-urlencoded")
                || subtype.contains("javascript");
    }

    private static Charset charsetOf(MediaType type) {
        Charset charset = type != null ? type.charset(UTF8) : UTF8;
        return charset != null ? charset : UTF8;
    }

    private static String readText(Buffer buffer, Charset charset) {
        long size = Math.min(buffer.size(), MAX_BODY);
        try {
            return buffer.readString(size, charset);
        } catch (java.io.EOFException e) {
            return "(unreadable body)";
        }
    }
}
