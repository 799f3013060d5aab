package com.brilavan.core.common.http;

/**
 * One HTTP answer. A request that never reached the server has code -1, its error as the message
 * and an empty body.
 */
public class HttpResponse {
    private final int code;
    private final String message;
    private final String body;

    public HttpResponse(int code, String message, String body) {
        this.code = code;
        // Null message and body become empty strings, so the getters never return null.
        this.message = message == null ? "" : message;
        this.body = body == null ? "" : body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", message='" + message + "', body='" + body + "'}";
    }
}
