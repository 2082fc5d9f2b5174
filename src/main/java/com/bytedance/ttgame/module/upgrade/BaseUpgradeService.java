/*
 * Runs an upgrade check for the current app and sends the outcome to a host callback and to a
 * display, which is either a host-supplied dialog or the built-in UpgradeDialog. tryForceUpgrade
 * sends an UpgradeCheckRequest. On success the response data is cached in checkResponse, converted
 * to an UpgradeCheckResult, reported through mCallBack and then shown. The download itself is left
 * to the subclass through startUpgrade, which is reached from the built-in dialog's confirm button
 * or from startForceUpgrade. startForceUpgrade and cancelUpgrade both read checkResponse, so they
 * must come after a successful check.
 */
package com.bytedance.ttgame.module.upgrade;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.IReleasable;
import com.bytedance.ttgame.module.upgrade.api.ICustomDialogUI;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCode;
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import optional.upgrade.UpgradeCheckCallback;
import optional.upgrade.UpgradeCheckRequest;
import optional.upgrade.UpgradeDialog;
import optional.upgrade.UpgradeLogger;
import optional.upgrade.UpgradeUtils;

public abstract class BaseUpgradeService implements IReleasable, IUpgradeService {
    /**
     * Optional host listener. Every use is null-checked, and onRelease clears it.
     */
    protected IUpgradeCallBack mCallBack;
    /**
     * When set, it replaces the built-in dialog for showing results, and startForceUpgrade passes
     * it to startUpgrade.
     */
    protected ICustomDialogUI mICustomDialogUI;
    protected String channel;
    /**
     * Data from the latest successful check; it is null until onSuccess has run.
     */
    protected UpgradeCheckResponse.Data checkResponse;
    /**
     * Created lazily and reset to null when it is dismissed, so the next result builds a fresh
     * dialog.
     */
    private UpgradeDialog mDialog;

    @Override
    public void setUpgradeCallBack(IUpgradeCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public void setCustomDialog(ICustomDialogUI callBack) {
        this.mICustomDialogUI = callBack;
    }

    @Override
    public void tryForceUpgrade(Activity activity) {
        startGsdkUpgrade(activity);
    }

    private void startGsdkUpgrade(@NonNull Activity activity) {
        SdkConfig sdkConfig = SdkCoreData.getInstance().getConfig();
        // Kept in a field because the dialog's confirm action and startForceUpgrade later
        // overwrite the response's channelId with it.
        channel = sdkConfig.getChannelOp();
        String versionId = UpgradeUtils.getVersionId(activity);
        UpgradeCheckRequest request = new UpgradeCheckRequest();
        request.setCallback(new UpgradeCheckCallback() {
            @Override
            public void onSuccess(UpgradeCheckResponse.Data data) {
                checkResponse = data;
                // forceUpdate is an int in the response. Only the value 1 becomes true here; any
                // other value is treated as an optional upgrade.
                UpgradeCheckResult result = new UpgradeCheckResult(data.channelId, data.url, data.bakUrl,
                        data.urlType, data.text, data.forceUpdate == 1, data.forceUpdateType, data.version, data.minVersion, data.maxVersion);
                // The host callback is told first, and only then is the result displayed.
                if (mCallBack != null) {
                    mCallBack.onUpgradeSuccess(result);
                }
                // A registered custom UI takes over display entirely; the built-in dialog is used
                // only when none is set.
                if (mICustomDialogUI != null) {
                    mICustomDialogUI.customDialog(result);
                } else {
                    showDefaultDialog(activity, data, result);
                }
            }

            @Override
            public void onNotNeedUpgrade() {
                notForceUpgrade(activity.getApplication());
                if (mCallBack != null) {
                    mCallBack.onUpgradeFailed(UpgradeCode.UPGRADE_NOT_NEED);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, int errorTimes) {
                notForceUpgrade(activity.getApplication());
                if (mCallBack != null) {
                    // Only msg is forwarded; errorCode and errorTimes are not passed on.
                    mCallBack.onUpgradeFailed(UpgradeCode.UPGRADE_REQUEST_FAILED, msg);
                }
            }
        });
        request.start(activity, sdkConfig.getChannelOp(), sdkConfig.appId, versionId);
    }


    /**
     * Does nothing here. It runs before the host callback on both the no-upgrade and failure
     * paths, so a subclass can override it to react to those cases.
     */
    public void notForceUpgrade(Context context) {
    }

    private void showDefaultDialog(Activity activity, UpgradeCheckResponse.Data data, UpgradeCheckResult result) {
        // No dialog is attached to an activity that is already finishing.
        if (activity.isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = new UpgradeDialog(activity, new UpgradeDialog.UpgradeDialogListener() {
                @Override
                public void onConfirm() {
                    data.channelId = channel;
                    // The dialog itself is passed as the ICustomDialogUI argument, so startUpgrade
                    // receives it as its callBack.
                    startUpgrade(activity, data, mDialog);
                    // Confirming an optional upgrade calls logQuit(false), which sends is_continue
                    // "1".
                    if (checkResponse.forceUpdate != 1) {
                        UpgradeLogger.logQuit(false);
                    }
                }

                @Override
                public void onCancel() {
                    mDialog.dismiss();
                    // For a forced upgrade, cancelling also finishes the host activity. The
                    // dismiss just before it has already run the dismiss listener.
                    if (data.forceUpdate == 1) {
                        activity.finish();
                    }
                }
            });
            // Any dismissal, including the one in onCancel, drops the reference and runs
            // cancelUpgrade, which logs only for optional upgrades.
            mDialog.setOnDismissListener(dialog -> {
                mDialog = null;
                cancelUpgrade();
            });
            mDialog.create();
        }
        // A dialog already on screen is left as it is and does not receive the new result.
        if (mDialog.isShowing()) {
            return;
        }
        mDialog.customDialog(result);
        mDialog.show();
    }

    @Override
    public void startForceUpgrade(Activity context) {
        // Depends on checkResponse from an earlier onSuccess. Before that it is null, and this
        // line throws NullPointerException.
        checkResponse.channelId = channel;
        startUpgrade(context, checkResponse, mICustomDialogUI);
        if (checkResponse.forceUpdate != 1) {
            UpgradeLogger.logQuit(false);
        }
    }

    @Override
    public void cancelUpgrade() {
        // Has the same precondition on checkResponse. For an optional upgrade it calls
        // logQuit(true), which sends is_continue "2".
        if (checkResponse.forceUpdate != 1) {
            UpgradeLogger.logQuit(true);
        }
    }

    /**
     * Implemented by subclasses. callBack is mDialog on the built-in path, and mICustomDialogUI,
     * possibly null, on the startForceUpgrade path.
     */
    public abstract void startUpgrade(Activity context, UpgradeCheckResponse.Data data, ICustomDialogUI callBack);

    @Override
    public void onRelease() {
        // mICustomDialogUI and checkResponse are left as they are on release.
        mCallBack = null;
        mDialog = null;
    }
}
