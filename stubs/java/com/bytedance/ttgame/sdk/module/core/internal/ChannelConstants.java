package com.bytedance.ttgame.sdk.module.core.internal;

/**
 * Stand-in for the host game SDK's constants. The upgrade server's address is read from the
 * system property gsdk.server.url, which defaults to the loopback replacement in stubs/.
 */
public class ChannelConstants {
    public static final String GSDK_SERVER_URL = System.getProperty("gsdk.server.url", "http://127.0.0.1:8080/");
}
