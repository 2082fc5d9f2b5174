/*
 * Robolectric tests of the upgrade check against the shared UpgradeServer from UpgradeTestSupport,
 * whose rules all use appId 100 and are picked by channel. Most tests go through the service with
 * check, which waits for the game callback. checker instead drives UpgradeChecker directly and
 * reduces its answer to a string, so channel-specific rules can be tested without a dialog.
 */
package com.bytedance.ttgame.module.upgrade;

import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.check;
import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.game;
import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.server;
import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.logged;
import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.text;
import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCode;
import com.bytedance.ttgame.module.upgrade.impl.R;
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import optional.upgrade.UpgradeCheckCallback;
import optional.upgrade.UpgradeChecker;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    @Test
    public void upgradeReachesCallbackAndDefaultDialog() throws Exception {
        // The forced rule offers 2.0.0 with forceUpdate 1. Its relative url game.apk is expected
        // back under the server's files/ path.
        UpgradeTestSupport.Recorder recorder = check(game("100", "forced"));
        assertEquals("Forced update", recorder.result.getText());
        assertEquals(server.url() + "files/game.apk", recorder.result.getUrl());
        assertTrue(recorder.result.isForceUpdate());
        // game() cleared any custom dialog, so the default dialog is the one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Forced update", text(dialog, R.id.tv_tip));
    }

    @Test
    public void noUpgradeAndServerErrorReachFailedCallback() throws Exception {
        // The rule version 1.0.0 equals the installed version, so the answer is no upgrade and no
        // dialog appears.
        UpgradeTestSupport.Recorder recorder = check(game("100", "current"));
        assertEquals(UpgradeCode.UPGRADE_NOT_NEED, recorder.state);
        assertNull(ShadowDialog.getLatestDialog());

        // No rule exists for appId 999, so the server's message reaches the two-argument
        // onUpgradeFailed.
        recorder = check(game("999", "current"));
        assertEquals(UpgradeCode.UPGRADE_REQUEST_FAILED, recorder.state);
        assertEquals("no rule for appId 999", recorder.msg);
    }

    @Test
    public void checkStartAndFinishEventsAreSent() throws Exception {
        check(game("100", "current"));
        // The start event carries the versionName 1.0.0 that game() set on the package info.
        assertTrue(logged("update_check_start {\"package_version\":\"1.0.0\"}"));
        assertTrue(logged("update_check_finish"));
        assertTrue(logged("\"update_check_result\":2002"));
    }

    @Test
    public void noTextOrUrlMeansNoUpgradeExceptOnBsdkintl() throws Exception {
        Activity activity = game("100", "notext");
        // Rules with empty text or an empty url answer as no upgrade, yet the bsdkintl channel
        // succeeds with an empty url.
        assertEquals("none", checker(activity, "notext"));
        assertEquals("none", checker(activity, "nourl"));
        assertEquals("Store update", checker(activity, "bsdkintl"));
    }

    @Test
    public void httpErrorAndEmptyBodyFailWithHttpCode() throws Exception {
        Activity activity = game("100", "current");
        for (int code : new int[]{500, 200}) {
            server.http.createContext("/gsdk/forceupdate/valid", exchange -> {
                // A length of -1 sends headers with no body, so the 200 case has a success status
                // and nothing to parse; both cases must fail with the HTTP code.
                exchange.sendResponseHeaders(code, -1);
                exchange.close();
            });
            try {
                assertEquals("failed " + code, checker(activity, "optional"));
            } finally {
                // Removing the context lets the next iteration register the path again, which
                // createContext would otherwise refuse, and restores normal answers for later
                // checks.
                server.http.removeContext("/gsdk/forceupdate/valid");
            }
        }
    }

    /**
     * Runs UpgradeChecker itself and tells which way it answered.
     */
    private static String checker(Activity activity, String channel) {
        // A one-element array lets the callback store the answer; waitFor idles the main looper so
        // an answer posted there can arrive.
        String[] answer = new String[1];
        UpgradeChecker.getInstance().checkUpgrade(activity, channel, "100", "1.0.0", new UpgradeCheckCallback() {
            @Override
            public void onSuccess(UpgradeCheckResponse.Data data) {
                answer[0] = data.text;
            }

            @Override
            public void onNotNeedUpgrade() {
                answer[0] = "none";
            }

            @Override
            public void onFailure(int errorCode, String msg, int errorTimes) {
                answer[0] = "failed " + errorCode;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
