/*
 * Robolectric tests of the download half. After check shows the upgrade, each test presses dialog
 * buttons or uses a custom dialog. It then inspects the dialog texts, the statuses given to the
 * dialog callback, the intent handed to the installer, and the logged events. download presses
 * confirm and waits about five seconds at most for the finish panel.
 */
package com.bytedance.ttgame.module.upgrade;

import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.PACKAGE;
import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.check;
import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.game;
import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.logged;
import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.service;
import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.text;
import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bytedance.ttgame.module.upgrade.api.ICustomDialogUI;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCode;
import com.bytedance.ttgame.module.upgrade.impl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadTest {

    @Test
    public void defaultDialogDownloadsAndInstalls() throws Exception {
        Activity activity = game("100", "optional");
        check(activity);
        // The final report passes the file length as both values, 204800 of 204800 for the 200 KiB
        // package, which the dialog is expected to show as 100.0% and 0.2M.
        Dialog dialog = download();
        assertEquals("100.0%（0.2M/0.2M）", text(dialog, R.id.tv_upgrade_progress));
        assertEquals("Download complete", text(dialog, R.id.tv_status));
        assertEquals("Install", text(dialog, R.id.btn_finish_upgrade));

        // The installer intent must carry the read grant and a URI that yields exactly the served
        // bytes, which shows the whole file was written and renamed.
        dialog.findViewById(R.id.btn_finish_upgrade).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(intent.getData())) {
            assertArrayEquals(PACKAGE, in.readAllBytes());
        }
        assertTrue(logged("update_download_finsh"));
    }

    @Test
    public void customDialogGetsResultAndProgress() throws Exception {
        Activity activity = game("100", "forced");
        List<Integer> statuses = new ArrayList<>();
        UpgradeCheckResult[] shown = new UpgradeCheckResult[1];
        // The custom dialog replaces the default one. It receives the check result and every
        // download report, delivered on the main looper.
        service().setCustomDialog(new ICustomDialogUI() {
            @Override
            public void customDialog(UpgradeCheckResult result) {
                shown[0] = result;
            }

            @Override
            public void downloadUpdate(long writeLength, long contentLength, int status) {
                statuses.add(status);
            }
        });
        check(activity);
        assertEquals("Forced update", shown[0].getText());
        service().startForceUpgrade(activity);
        waitFor(() -> statuses.contains(UpgradeCode.DOWNLOAD_STATUS_SUCCESS));
        // START comes first because it is posted before the download thread starts.
        assertEquals(UpgradeCode.DOWNLOAD_STATUS_START, (int) statuses.get(0));
        assertTrue(statuses.contains(UpgradeCode.DOWNLOAD_STATUS_ING));
    }

    @Test
    public void failedDownloadShowsRetry() throws Exception {
        // The broken rule points at missing.apk, which the server folder lacks. The 404 therefore
        // reaches the download finish event, and the dialog offers a retry.
        check(game("100", "broken"));
        Dialog dialog = download();
        assertEquals("Download failed", text(dialog, R.id.tv_status));
        assertEquals("Retry", text(dialog, R.id.btn_finish_upgrade));
        assertTrue(logged("\"error_code\":404"));
    }

    @Test
    public void cancelFinishesForcedAndLogsOptional() throws Exception {
        Activity forced = game("100", "forced");
        check(forced);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Runs posted work, such as finishing the activity, before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forced.isFinishing());
        assertFalse(logged("update_quit"));

        Activity optional = game("100", "optional");
        check(optional);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // The optional cancel logs update_quit with is_continue 2 and keeps the activity, whereas
        // the forced cancel above finishes it and logs no quit event.
        waitFor(() -> logged("update_quit {\"is_continue\":\"2\"}"));
        assertFalse(optional.isFinishing());
    }

    /**
     * Presses the default dialog's confirm button and waits for the final panel.
     */
    private static Dialog download() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> dialog.findViewById(R.id.ll_finish_upgrade).getVisibility() == View.VISIBLE);
        return dialog;
    }
}
