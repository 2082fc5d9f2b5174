/*
 * Mutable record for the check-finish event. UpgradeCheckRequest writes the package-private fields
 * directly, and the logger reads them through the getters.
 */
package optional.upgrade;

/**
 * What the check-finish event reports; UpgradeCheckRequest fills it.
 */
public class UpgradeLogParams {
    String packageVersion;
    String targetPackageVersion;
    String url;
    boolean success;
    int errorCode;
    String errorMsg;
    /**
     * Stays 0 unless the failure branch copies in the checker's count.
     */
    int errorTimes;
    int updateCheckResult;
    long duration;
    /**
     * Copied from the response's forceUpdate flag; upgradeSectionFrom holds its minVersion.
     */
    int upgradeType;
    String upgradeSectionFrom;

    public String getPackageVersion() {
        return packageVersion;
    }

    public String getTargetPackageVersion() {
        return targetPackageVersion;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getErrorTimes() {
        return errorTimes;
    }

    public int getUpdateCheckResult() {
        return updateCheckResult;
    }

    public long getDuration() {
        return duration;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public String getUpgradeSectionFrom() {
        return upgradeSectionFrom;
    }
}
