/*
 * Static helpers that report upgrade events through SdkCoreData.sendLog: check start and finish,
 * leaving the prompt, and download start and finish. Each builds a JSONObject from its arguments
 * and sends it under a fixed event name. If a JSONException occurs, it is printed and the partly
 * filled object is still sent. BaseUpgradeService calls logQuit; the other methods take their
 * values or parameter objects from the caller.
 */
package optional.upgrade;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级事件上报
 */
public class UpgradeLogger {
    // 检测开始
    private static final String EVENT_CHECK_START = "update_check_start";
    // 检测结束
    private static final String EVENT_CHECK_FINISH = "update_check_finish";
    // 退出升级弹窗
    private static final String EVENT_QUIT = "update_quit";
    // 下载开始
    private static final String EVENT_DOWNLOAD_START = "update_download_start";
    // 下载结束
    private static final String EVENT_DOWNLOAD_FINISH = "update_download_finsh";

    /**
     * is_continue values: logQuit(false) sends "1" and logQuit(true) sends "2".
     */
    private static final String CONTINUE_NO = "1";
    private static final String CONTINUE_YES = "2";

    /**
     * 检测请求发起时上报
     */
    public static void logCheckStart(String packageVersion) {
        JSONObject obj = new JSONObject();
        try {
            // A null packageVersion leaves the key out, because JSONObject.put with a null value
            // removes the name.
            obj.put("package_version", packageVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog(EVENT_CHECK_START, obj);
    }

    /**
     * 检测请求结束时上报
     */
    public static void logCheckFinish(UpgradeLogParams param) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("package_version", param.getPackageVersion());
            obj.put("target_package_version", param.getTargetPackageVersion());
            obj.put("url", param.getUrl());
            obj.put("is_success", param.isSuccess());
            obj.put("error_code", param.getErrorCode());
            obj.put("error_msg", param.getErrorMsg());
            obj.put("error_times", param.getErrorTimes());
            obj.put("update_check_result", param.getUpdateCheckResult());
            obj.put("duration", param.getDuration());
            obj.put("upgrade_type", param.getUpgradeType());
            // upgrade_section is a two-element array holding the section start and the target
            // version, for example ["1.0","1.2"].
            obj.put("upgrade_section", new JSONArray(Arrays.asList(param.getUpgradeSectionFrom(), param.getTargetPackageVersion())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog(EVENT_CHECK_FINISH, obj);
    }

    /**
     * 升级弹窗确认或取消时上报
     */
    public static void logQuit(boolean isContinue) {
        String value = isContinue ? CONTINUE_YES : CONTINUE_NO;
        JSONObject obj = new JSONObject();
        try {
            obj.put("is_continue", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog(EVENT_QUIT, obj);
    }

    /**
     * 下载开始时上报
     */
    public static void logDownloadStart(String packageVersion, String targetVersion, String downloadUrl, String urlType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("package_version", packageVersion);
            obj.put("target_package_version", targetVersion);
            obj.put("url", downloadUrl);
            // url_type is sent as a string here, unlike the int urlType in UpgradeCheckResult.
            obj.put("url_type", urlType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog(EVENT_DOWNLOAD_START, obj);
    }

    /**
     * 下载结束时上报
     */
    public static void logDownloadFinish(DownloadLogParams params) {
        // Uses the same keys as logDownloadStart except url_type comes from params, plus the
        // outcome, duration and error fields.
        JSONObject obj = new JSONObject();
        try {
            obj.put("package_version", params.getPackageVersion());
            obj.put("target_package_version", params.getTargetPackageVersion());
            obj.put("url", params.getUrl());
            obj.put("url_type", params.getUrlType());
            obj.put("is_success", params.isSuccess());
            obj.put("duration", params.getDuration());
            obj.put("error_code", params.getErrorCode());
            obj.put("error_msg", params.getErrorMsg());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SdkCoreData.getInstance().sendLog(EVENT_DOWNLOAD_FINISH, obj);
    }
}
