/*
 * Contract for a UI that shows an upgrade check result and receives download progress updates.
 */
package com.bytedance.ttgame.module.upgrade.api;

import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;

public interface ICustomDialogUI {
    void customDialog(UpgradeCheckResult result);

    void downloadUpdate(long writeLength, long contentLength, int status);
}
