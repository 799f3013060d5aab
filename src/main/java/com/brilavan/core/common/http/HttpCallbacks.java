/*
 * Holds the listener through which NetClient.request hands back its answer.
 */
package com.brilavan.core.common.http;

public class HttpCallbacks {
    public interface ResponseListener {
        void onResponse(HttpResponse response);
    }
}
