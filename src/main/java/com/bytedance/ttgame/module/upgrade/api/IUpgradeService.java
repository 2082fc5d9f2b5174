/*
 * Public upgrade API. A caller triggers a check and registers result and UI callbacks, then
 * confirms or cancels the upgrade that the check found; confirming and cancelling both rely on a
 * completed check.
 */
package com.bytedance.ttgame.module.upgrade.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IService;

public interface IUpgradeService extends IService {
    /**
     * 尝试进行强制更新
     */
    void tryForceUpgrade(Activity context);

    /**
     * 设置回调
     *
     * @param callBack 结果回调
     */
    void setUpgradeCallBack(IUpgradeCallBack callBack);

    /**
     * 设置自定义dialog
     *
     * @param callBack UI回调
     */
    void setCustomDialog(ICustomDialogUI callBack);

    /**
     * 最终确认强制更新
     */
    void startForceUpgrade(Activity context);

    /**
     * 取消非强制更新
     */
    void cancelUpgrade();

}
