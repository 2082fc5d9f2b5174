package com.bytedance.frameworks.baselib.network.http.cronet.impl;

import java.io.IOException;

/**
 * Stand-in for the host SDK's network error: its request log names the net error code, such as
 * -7 for a timeout.
 */
public class CronetIOException extends IOException {
    private final int statusCode;
    private final String requestLog;

    public CronetIOException(String message, int statusCode, String requestLog) {
        super(message);
        this.statusCode = statusCode;
        this.requestLog = requestLog;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getRequestLog() {
        return requestLog;
    }
}
