/*
 * One shared OkHttpClient with 10 s connect and read timeouts posts raw bytes as
 * application/octet-stream and hands the Response back to the caller.
 */
package com.brilavan.tj.dnstatistics.util;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts an encoded batch to the statistics fallback address.
 */
public class ReportSender {
    private static final ReportSender INSTANCE = new ReportSender();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    public static ReportSender getInstance() {
        return INSTANCE;
    }

    public Response send(String url, byte[] body) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), body))
                .build();
        // execute() blocks until the server answers or times out, so send must not run on the main
        // thread; failures reach the caller as IOException.
        Response response = client.newCall(request).execute();
        // Closed before returning, so callers can read only the status and headers, not the body.
        response.close();
        return response;
    }
}
