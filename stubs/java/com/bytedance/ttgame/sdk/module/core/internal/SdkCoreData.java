package com.bytedance.ttgame.sdk.module.core.internal;

import android.util.Log;

import com.bytedance.ttgame.core.SdkConfig;

import org.json.JSONObject;

/**
 * Stand-in for the host game SDK's core: holds the config that the game hands in, and writes each
 * reported event with its JSON to android.util.Log in place of the analytics service.
 */
public class SdkCoreData {
    private static final SdkCoreData INSTANCE = new SdkCoreData();
    private SdkConfig config;

    public static SdkCoreData getInstance() {
        return INSTANCE;
    }

    public SdkConfig getConfig() {
        return config;
    }

    public void setConfig(SdkConfig config) {
        this.config = config;
    }

    public void sendLog(String event, JSONObject params) {
        Log.i("SdkCoreData", event + " " + params);
    }
}
