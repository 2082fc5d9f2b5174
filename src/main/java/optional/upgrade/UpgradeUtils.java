package optional.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;

public class UpgradeUtils {
    /**
     * The game's installed version, its versionName, or "" when the package manager has none.
     */
    public static String getVersionId(Context context) {
        try {
            // versionName can itself be null when the package declares none, and it is returned as
            // is.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
