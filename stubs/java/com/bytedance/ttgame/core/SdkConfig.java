package com.bytedance.ttgame.core;

/**
 * Stand-in for the host game SDK's configuration: the game's app id and its channel.
 */
public class SdkConfig {
    public String appId;
    private final String channelOp;

    public SdkConfig(String appId, String channelOp) {
        this.appId = appId;
        this.channelOp = channelOp;
    }

    public String getChannelOp() {
        return channelOp;
    }
}
