/*
 * Downloads a newer game package into the app's files/upgrade folder on a background thread and
 * opens a complete one with an ACTION_VIEW intent through a content URI. startUpgrade either
 * installs a package already saved for the target version or starts the download. Every status and
 * progress change goes through report, which posts to the main looper so the dialog callback runs
 * on the UI thread. install is called only when startUpgrade finds the file already in place, so a
 * finished download reaches the installer through a later startUpgrade call.
 */
package com.bytedance.ttgame.module.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.bytedance.ttgame.module.upgrade.api.ICustomDialogUI;
import com.bytedance.ttgame.module.upgrade.api.model.UpgradeCode;
import com.bytedance.ttgame.module.upgrade.model.UpgradeCheckResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import optional.upgrade.DownloadLogParams;
import optional.upgrade.ImplBuildConfig;
import optional.upgrade.UpgradeLogger;
import optional.upgrade.UpgradeUtils;

/**
 * The module's upgrade service: downloads the package into the app's own storage, reporting the
 * progress to the dialog, and hands a fully downloaded package to the installer.
 */
public class UpgradeService extends BaseUpgradeService {
    /**
     * FileProvider.getUriForFile accepts the package only if a provider is registered under this
     * authority with a path covering files/upgrade; otherwise it throws IllegalArgumentException.
     */
    private static final String AUTHORITY = ImplBuildConfig.APPLICATION_ID + ".fileprovider";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void startUpgrade(Activity context, UpgradeCheckResponse.Data data, ICustomDialogUI callBack) {
        File folder = new File(context.getFilesDir(), "upgrade");
        // There is one file per target version, e.g. version 2.0.1 gives
        // files/upgrade/upgrade_2.0.1.apk. Only a complete .part file is ever renamed to this
        // name, so if it exists the package is installed at once and no reports are sent.
        File apk = new File(folder, "upgrade_" + data.version + ".apk");
        if (apk.exists()) {
            install(context, apk);
            return;
        }
        String versionId = UpgradeUtils.getVersionId(context);
        String urlType = String.valueOf(data.urlType);
        UpgradeLogger.logDownloadStart(versionId, data.version, data.url, urlType);
        // START is posted before the worker thread exists, so it reaches the callback ahead of
        // every report from the download.
        report(callBack, 0, 0, UpgradeCode.DOWNLOAD_STATUS_START);
        long startTime = System.currentTimeMillis();
        new Thread(() -> {
            int status = UpgradeCode.DOWNLOAD_STATUS_FAILED;
            int errorCode = 0;
            String errorMsg = "";
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(data.url).openConnection();
                long contentLength = connection.getContentLengthLong();
                int responseCode = connection.getResponseCode();
                // The folder is created before the space check because getUsableSpace returns 0
                // for a path that does not exist, which would turn a first download into a
                // not-enough-space failure.
                folder.mkdirs();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    errorCode = responseCode;
                    errorMsg = connection.getResponseMessage();
                } else if (folder.getUsableSpace() < contentLength) {
                    status = UpgradeCode.DOWNLOAD_STATUS_NOT_SPACE;
                    errorMsg = "not enough space";
                } else {
                    // The package counts as downloaded only once the whole file is renamed in place.
                    File part = new File(folder, apk.getName() + ".part");
                    long written = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[64 * 1024];
                        for (int read; (read = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, read);
                            written += read;
                            report(callBack, written, contentLength, UpgradeCode.DOWNLOAD_STATUS_ING);
                        }
                    }
                    // A length of -1 means the server sent none, so any byte count is accepted. A
                    // short read or a failed rename leaves status FAILED with error code 0, and
                    // the next attempt truncates the .part file.
                    if ((contentLength < 0 || written == contentLength) && part.renameTo(apk)) {
                        status = UpgradeCode.DOWNLOAD_STATUS_SUCCESS;
                    }
                }
                connection.disconnect();
            } catch (IOException e) {
                errorCode = -1;
                errorMsg = e.toString();
            }
            UpgradeLogger.logDownloadFinish(new DownloadLogParams(versionId, data.version, data.url, urlType,
                    status == UpgradeCode.DOWNLOAD_STATUS_SUCCESS, System.currentTimeMillis() - startTime, errorCode, errorMsg));
            // File.length is 0 for a missing file, so a failure reports 0 of 0. A success reports
            // the full size twice, e.g. 204800 of 204800.
            report(callBack, apk.length(), apk.length(), status);
        }).start();
    }

    /**
     * Reports are dropped when there is no callback; otherwise they arrive on the main looper in
     * the order they were posted.
     */
    private void report(ICustomDialogUI callBack, long writeLength, long contentLength, int status) {
        if (callBack != null) {
            mainHandler.post(() -> callBack.downloadUpdate(writeLength, contentLength, status));
        }
    }

    private void install(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(activity, AUTHORITY, apk), "application/vnd.android.package-archive");
        // The installer can read the package out of this app's private storage only through this
        // read grant on the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
