package com.bytedance.ttnet.http;

/**
 * Stand-in for the host SDK's per-request settings, handed to a call as its @ExtraInfo. Timeouts are
 * in milliseconds.
 */
public class RequestContext {
    public int timeout_connect;
    public int timeout_read;
    public int timeout_write;
}
