/*
 * Integer codes. 1000 and 2001 to 2003 describe check outcomes passed to IUpgradeCallBack. 1 to 5
 * are the download states that UpgradeDialog.downloadUpdate switches on.
 */
package com.bytedance.ttgame.module.upgrade.api.model;

public class UpgradeCode {
    /**
     * 需要升级
     */
    public static final int UPGRADE_NEED = 1000;

    /**
     * 无网络
     */
    public static final int UPGRADE_NOT_NETWORK = 2001;

    /**
     * 不需要升级
     */
    public static final int UPGRADE_NOT_NEED = 2002;

    /**
     * 请求失败
     */
    public static final int UPGRADE_REQUEST_FAILED = 2003;

    /**
     * 开始下载
     */
    public static final int DOWNLOAD_STATUS_START = 1;


    /**
     * 下载中
     */
    public static final int DOWNLOAD_STATUS_ING = 2;

    /**
     * 下载成功
      */
    public static final int DOWNLOAD_STATUS_SUCCESS = 3;


    /**
     * 下载失败
     */
    public static final int DOWNLOAD_STATUS_FAILED = 4;


    /**
     * 手机空间不足下载失败
     */
    public static final int DOWNLOAD_STATUS_NOT_SPACE = 5;
}
