/*
 * Wraps one UpgradeChecker.checkUpgrade call with analytics. It logs the check start and fills an
 * UpgradeLogParams as the answer arrives. It then logs the finish with success flag, result code
 * and elapsed time, and only after that forwards the same answer to the caller's callback. A fresh
 * params object is made per start call and shared by the three answer branches.
 */
package optional.upgrade;

import android.content.Context;

import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCode;
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse;

/**
 * One upgrade check: reports its start, runs it through UpgradeChecker, and reports how it finished
 * before the callback hears of it.
 */
public class UpgradeCheckRequest {
    /**
     * Must be set before start's answer arrives, since every branch calls it without a null check.
     */
    private UpgradeCheckCallback callback;

    public void setCallback(UpgradeCheckCallback callback) {
        this.callback = callback;
    }

    public void start(Context context, String channelId, String appId, String versionId) {
        UpgradeLogger.logCheckStart(versionId);
        long startTime = System.currentTimeMillis();
        UpgradeLogParams params = new UpgradeLogParams();
        params.packageVersion = versionId;
        UpgradeChecker.getInstance().checkUpgrade(context, channelId, appId, versionId, new UpgradeCheckCallback() {
            @Override
            public void onSuccess(UpgradeCheckResponse.Data data) {
                params.targetPackageVersion = data.version;
                params.url = data.url;
                params.upgradeType = data.forceUpdate;
                params.upgradeSectionFrom = data.minVersion;
                // Logging first means the finish event is already recorded if the caller's
                // callback throws.
                finish(params, true, UpgradeCode.UPGRADE_NEED, startTime);
                callback.onSuccess(data);
            }

            @Override
            public void onNotNeedUpgrade() {
                finish(params, true, UpgradeCode.UPGRADE_NOT_NEED, startTime);
                callback.onNotNeedUpgrade();
            }

            @Override
            public void onFailure(int errorCode, String msg, int errorTimes) {
                params.errorCode = errorCode;
                params.errorMsg = msg;
                params.errorTimes = errorTimes;
                finish(params, false, UpgradeCode.UPGRADE_REQUEST_FAILED, startTime);
                callback.onFailure(errorCode, msg, errorTimes);
            }
        });
    }

    /**
     * Duration runs from just before checkUpgrade to the answer: a start at 1000 ms and an answer
     * at 1250 ms logs 250.
     */
    private static void finish(UpgradeLogParams params, boolean success, int result, long startTime) {
        params.success = success;
        params.updateCheckResult = result;
        params.duration = System.currentTimeMillis() - startTime;
        UpgradeLogger.logCheckFinish(params);
    }
}
