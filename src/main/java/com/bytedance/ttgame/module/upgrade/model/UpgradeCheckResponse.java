/*
 * Shape of the check reply. A code of 0 means success, and data carries the upgrade details.
 * UpgradeChecker treats the reply as "no upgrade" when data is null or text is empty, or when url
 * is empty outside the bsdkintl channel.
 */
package com.bytedance.ttgame.module.upgrade.model;

public class UpgradeCheckResponse {

    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String updateId;
        public String appId;
        public String channelId;
        public String channel;

        public int status;
        public String url;
        public String bakUrl;
        public String text;

        public int urlType;
        public int useTaptap;
        /**
         * 1 marks a forced upgrade; any other value is treated as optional.
         */
        public int forceUpdate;
        public int forceUpdateType;

        public String minVersion = "0";
        public String maxVersion = "";
        public String version;
    }
}
