/*
 * Build constants for the upgrade implementation module: a release build of the i18n flavor, with
 * SDK_VERSION equal to VERSION_NAME.
 */
package optional.upgrade;

public final class ImplBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bytedance.ttgame.module.upgrade.impl";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "i18n";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "2.8.5-alpha7";
    public static final String SDK_VERSION = "2.8.5-alpha7";
}
