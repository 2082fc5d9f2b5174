package optional.upgrade;

import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse;

/**
 * The outcome of an upgrade check. The two-argument onFailure carries no error count.
 */
public interface UpgradeCheckCallback {
    void onSuccess(UpgradeCheckResponse.Data data);

    void onNotNeedUpgrade();

    void onFailure(int errorCode, String msg, int errorTimes);

    /**
     * Passes 0, so implementers only need to handle the three-argument form.
     */
    default void onFailure(int errorCode, String msg) {
        onFailure(errorCode, msg, 0);
    }
}
