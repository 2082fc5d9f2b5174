/*
 * Shared fixture for the upgrade tests. The first game(appId, channel) call starts one
 * UpgradeServer per JVM with seven rules and a random package, and publishes its address in the
 * gsdk.server.url property. Each game() builds a fresh activity, sets the installed version and
 * SDK config, and resets the service. check registers a Recorder and starts the check. waitFor
 * polls while draining the main looper, which is how posts from background threads get delivered
 * under Robolectric.
 */
package com.bytedance.ttgame.module.upgrade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ServiceManager;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCheckResult;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.function.BooleanSupplier;

import upgradeserver.UpgradeServer;

/**
 * Plays the game's part: the tests start one upgrade server replacement for the JVM, before the
 * checker reads its address. The callback prints what it receives.
 */
class UpgradeTestSupport {
    /**
     * 200 KiB is 204800 bytes, so the 64 KiB download buffer needs at least four reads.
     */
    static final byte[] PACKAGE = new byte[200 * 1024];
    static UpgradeServer server;

    private static void startServer() throws Exception {
        // Seed 7 gives the same bytes on every run. The array is filled before it is written to
        // game.apk and before the tests compare against it.
        new Random(7).nextBytes(PACKAGE);
        // Every rule uses appId 100 and minVersion 1.0.0 and is picked by channel. broken points
        // at missing.apk, which is never written; current matches the installed 1.0.0; notext,
        // nourl and bsdkintl each blank one field.
        String rules = "[" + rule("forced", "2.0.0", "Forced update", 1, "game.apk")
                + "," + rule("optional", "2.0.1", "Optional update", 0, "game.apk")
                + "," + rule("broken", "2.0.2", "Broken update", 0, "missing.apk")
                + "," + rule("current", "1.0.0", "Same version", 0, "game.apk")
                + "," + rule("notext", "2.0.3", "", 0, "game.apk")
                + "," + rule("nourl", "2.0.4", "No url", 0, "")
                + "," + rule("bsdkintl", "2.0.5", "Store update", 0, "") + "]";
        Path folder = Files.createTempDirectory("upgrade-server");
        Files.write(folder.resolve("game.apk"), PACKAGE);
        Files.writeString(folder.resolve("rules.json"), rules);
        server = new UpgradeServer(folder.resolve("rules.json"), 0);
        System.setProperty("gsdk.server.url", server.url());
    }

    /**
     * Values go into the JSON unescaped, so they must not contain quotes or backslashes.
     */
    private static String rule(String channelId, String version, String text, int forceUpdate, String url) {
        return String.format("{\"appId\":\"100\",\"channelId\":\"%s\",\"version\":\"%s\",\"minVersion\":\"1.0.0\","
                + "\"text\":\"%s\",\"forceUpdate\":%d,\"url\":\"%s\"}", channelId, version, text, forceUpdate, url);
    }

    /**
     * An activity of a game at version 1.0.0 whose SDK config names appId and channel, against the
     * tests' server.
     */
    static Activity game(String appId, String channel) throws Exception {
        if (server == null) {
            startServer();
        }
        return game(appId, channel, "1.0.0");
    }

    static Activity game(String appId, String channel, String version) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // UpgradeUtils.getVersionId reads this versionName back as the installed version.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = version;
        SdkCoreData.getInstance().setConfig(new SdkConfig(appId, channel));
        // Resets the service from ServiceManager and clears any custom dialog, so each check
        // starts with the default dialog.
        service().onRelease();
        service().setCustomDialog(null);
        return activity;
    }

    /**
     * Throws ClassCastException if the registered IUpgradeService is not an UpgradeService.
     */
    static UpgradeService service() {
        return (UpgradeService) ServiceManager.get().getService(IUpgradeService.class);
    }

    static Recorder check(Activity activity) {
        Recorder recorder = new Recorder();
        service().setUpgradeCallBack(recorder);
        service().tryForceUpgrade(activity);
        // State 0 means no answer yet, so this relies on every failure or no-upgrade code being
        // non-zero.
        waitFor(() -> recorder.result != null || recorder.state != 0);
        return recorder;
    }

    static void waitFor(BooleanSupplier condition) {
        // Runs up to 500 rounds of 10 ms, about five seconds. A condition that is already true
        // returns without idling, and an interrupt becomes IllegalStateException.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static boolean logged(String text) {
        // Matches substrings of messages logged under the SdkCoreData tag, where the tests expect
        // the upgrade events.
        return ShadowLog.getLogsForTag("SdkCoreData").stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Keeps the last result, state and message. The one-argument onUpgradeFailed leaves msg
     * unchanged, and the no-argument onUpgradeSuccess records nothing.
     */
    static class Recorder implements IUpgradeCallBack {
        UpgradeCheckResult result;
        int state;
        String msg;

        @Override
        public void onUpgradeSuccess() {
        }

        @Override
        public void onUpgradeSuccess(UpgradeCheckResult result) {
            System.out.println("game: onUpgradeSuccess to " + result.getTargetVersion() + " from " + result.getUrl()
                    + ", forced " + result.isForceUpdate());
            this.result = result;
        }

        @Override
        public void onUpgradeFailed(int state) {
            System.out.println("game: onUpgradeFailed(" + state + ")");
            this.state = state;
        }

        @Override
        public void onUpgradeFailed(int state, String msg) {
            System.out.println("game: onUpgradeFailed(" + state + ", " + msg + ")");
            this.state = state;
            this.msg = msg;
        }
    }
}
