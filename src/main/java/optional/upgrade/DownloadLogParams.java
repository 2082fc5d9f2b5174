/*
 * Immutable record of one finished download, handed to UpgradeLogger.logDownloadFinish; it is set
 * once in the constructor and read through getters.
 */
package optional.upgrade;

/**
 * What the download-finish event reports.
 */
public class DownloadLogParams {
    private final String packageVersion;
    private final String targetPackageVersion;
    private final String url;
    private final String urlType;
    private final boolean success;
    private final long duration;
    private final int errorCode;
    private final String errorMsg;

    /**
     * UpgradeService passes the installed versionName, the target version, and urlType as a
     * decimal string. duration is in milliseconds. errorCode is the HTTP status on a non-200
     * answer, -1 on an IOException, and 0 otherwise.
     */
    public DownloadLogParams(String packageVersion, String targetPackageVersion, String url, String urlType, boolean success, long duration, int errorCode, String errorMsg) {
        this.packageVersion = packageVersion;
        this.targetPackageVersion = targetPackageVersion;
        this.url = url;
        this.urlType = urlType;
        this.success = success;
        this.duration = duration;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public String getTargetPackageVersion() {
        return targetPackageVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlType() {
        return urlType;
    }

    public boolean isSuccess() {
        return success;
    }

    public long getDuration() {
        return duration;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
