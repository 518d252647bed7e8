package com.pelveren.android.base.net;

import java.io.IOException;

/**
 * The reply to one XHttp request: its status code and body. The body is read once; close
 * releases the connection.
 */
public class Response {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    /**
     * Reads the whole body as text; "" when there is none.
     */
    public String string() throws IOException {
        return response.body() == null ? "" : response.body().string();
    }

    public int code() {
        return response.code();
    }

    public void close() {
        response.close();
    }
}
