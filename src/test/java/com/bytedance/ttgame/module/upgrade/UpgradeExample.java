/*
 * Runs one full upgrade by hand. It starts an UpgradeServer on a rules file chosen by system
 * properties and checks as a game with the given appId, channel and version. It then acts as the
 * player, printing what the dialog shows and pressing confirm and the finish button, and prints
 * what the installer would read. Beyond waitFor's timeout it checks no expected values; the
 * printed lines are the result.
 */
package com.bytedance.ttgame.module.upgrade;

import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.check;
import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.game;
import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.text;
import static com.bytedance.ttgame.module.upgrade.UpgradeTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bytedance.ttgame.module.upgrade.impl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.nio.file.Paths;

import upgradeserver.UpgradeServer;

/**
 * The start: plays the game and its player against the upgrade server replacement from stubs/.
 * mvn -B test -Dtest=UpgradeExample [-Drules=stubs/upgrade-rules.json] [-Dversion=1.0.0]
 * [-DappId=10001] [-Dchannel=gsdk]
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeExample {

    @Test
    public void run() throws Exception {
        // Sends Robolectric's log output, including the logged events, to standard output next to
        // the player's lines.
        ShadowLog.stream = System.out;
        UpgradeServer server = new UpgradeServer(Paths.get(System.getProperty("rules", "stubs/upgrade-rules.json")), 0);
        // Set before check, because the checker reads the server address from this property.
        System.setProperty("gsdk.server.url", server.url());

        // The game: its activity, installed version and SDK config, then the check through the service.
        Activity activity = game(System.getProperty("appId", "10001"), System.getProperty("channel", "gsdk"),
                System.getProperty("version", "1.0.0"));
        // The three-argument game() does not start the tests' own server, so only the rules file
        // given here decides the answer.
        check(activity);

        // The player: reads the dialog and presses its buttons.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without a dialog there is nothing for the player to press.
        if (dialog == null) {
            System.out.println("player: no dialog");
            return;
        }
        System.out.println("player sees: " + text(dialog, R.id.tv_tip) + " [" + text(dialog, R.id.btn_cancel) + "] ["
                + text(dialog, R.id.btn_confirm) + "]");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> dialog.findViewById(R.id.ll_finish_upgrade).getVisibility() == View.VISIBLE);
        System.out.println("player sees: " + text(dialog, R.id.tv_upgrade_progress));
        System.out.println("player sees: " + text(dialog, R.id.tv_status) + " [" + text(dialog, R.id.btn_finish_upgrade) + "]");
        // After a failed download this button shows Retry and no installer intent may follow,
        // hence the null check below.
        dialog.findViewById(R.id.btn_finish_upgrade).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("installer receives: " + intent);
        if (intent != null) {
            try (InputStream in = activity.getContentResolver().openInputStream(intent.getData())) {
                System.out.println("installer reads " + in.readAllBytes().length + " bytes from " + intent.getData());
            }
        }
        // Stops the server at once, with no grace period for open exchanges.
        server.http.stop(0);
    }
}
