/*
 * Sends GET and POST requests and turns every outcome into an HttpResponse. execute opens one
 * connection per call, writes the body only for POST, reads the body from the error stream for
 * codes of 400 and up, and maps any thrown exception to code -1. The get and post overloads only
 * shape the url or body before calling execute. request wraps them in a task for the shared
 * ThreadManager, so the listener is called on that worker thread, not the caller's.
 */
package com.brilavan.core.common.http;

import android.text.TextUtils;

import com.brilavan.core.common.thread.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP on HttpURLConnection; it never returns null. request() runs on a ThreadManager
 * thread and answers there.
 */
public class NetClient {
    /**
     * Applies separately to connecting and to each read, so a slow response can take longer than
     * ten seconds in total.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final NetClient INSTANCE = new NetClient();

    public static NetClient getInstance() {
        return INSTANCE;
    }

    public HttpResponse get(String url) {
        return execute(url, null);
    }

    /**
     * params, when not empty, is a query string added to the url.
     */
    public HttpResponse get(String url, String params) {
        if (!TextUtils.isEmpty(params)) {
            url = url + (url.contains("?") ? "&" : "?") + params;
        }
        return execute(url, null);
    }

    public HttpResponse post(String url, String body) {
        // A null body becomes an empty array so the call stays a POST, because execute treats only
        // a null array as GET.
        return execute(url, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
    }

    public HttpResponse post(String url, byte[] body) {
        return execute(url, body == null ? new byte[0] : body);
    }

    /**
     * GET when body is null, POST otherwise.
     */
    public void request(final String url, final String body, final HttpCallbacks.ResponseListener listener) {
        ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                HttpResponse response = body == null ? get(url) : post(url, body);
                if (listener != null) {
                    listener.onResponse(response);
                }
            }
        });
    }

    private HttpResponse execute(String url, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            // Error codes put the body on the error stream, where reading getInputStream would
            // throw instead.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(code, connection.getResponseMessage(), read(in));
        } catch (Exception e) {
            return new HttpResponse(-1, String.valueOf(e.getMessage()), "");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
