/*
 * Value object handed to the host callback and to dialogs after a successful check;
 * BaseUpgradeService builds it from the response data. The first six fields can be read only
 * through getters. forceUpdateType and the three version fields are also public and can be
 * reassigned.
 */
package com.bytedance.ttgame.module.upgrade.api.model;

public class UpgradeCheckResult {
    private String channelId;
    private String url;
    private String bakUrl;
    private int urlType;
    private String text;
    /**
     * True only when the response's forceUpdate was 1.
     */
    private boolean forceUpdate;
    public int forceUpdateType;
    /**
     * Filled from the response's version field; minVersion and maxVersion are copied across
     * unchanged.
     */
    public String targetVersion;
    public String minVersion;
    public String maxVersion;

    public UpgradeCheckResult(String channelId, String url, String bakUrl, int urlType, String text, boolean forceUpdate, int forceUpdateType, String targetVersion, String minVersion, String maxVersion) {
        this.channelId = channelId;
        this.url = url;
        this.bakUrl = bakUrl;
        this.urlType = urlType;
        this.text = text;
        this.forceUpdate = forceUpdate;
        this.forceUpdateType = forceUpdateType;
        this.targetVersion = targetVersion;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getUrl() {
        return url;
    }

    public String getBakUrl() {
        return bakUrl;
    }

    public int getUrlType() {
        return urlType;
    }

    public String getText() {
        return text;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public int getForceUpdateType() {
        return forceUpdateType;
    }

    public String getTargetVersion() {
        return targetVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getMaxVersion() {
        return maxVersion;
    }
}
