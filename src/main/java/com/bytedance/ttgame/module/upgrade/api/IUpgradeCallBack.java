/*
 * Host listener for check outcomes. The default overloads drop the result or message and forward
 * to the simpler methods.
 */
package com.bytedance.ttgame.module.upgrade.api;

import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;

public interface IUpgradeCallBack {
    void onUpgradeSuccess();

    default void onUpgradeSuccess(UpgradeCheckResult result) {
        onUpgradeSuccess();
    }

    void onUpgradeFailed(int state);

    default void onUpgradeFailed(int state, String msg) {
        onUpgradeFailed(state);
    }
}
