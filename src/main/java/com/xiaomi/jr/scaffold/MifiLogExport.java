/*
 * Collects the app log inside a ThreadUtils.asyncRun task and copies it to the export location as
 * app_log.txt. It then hands the file to another app through a FileProvider Uri: as a share
 * (ACTION_SEND with EXTRA_STREAM) or as a view (ACTION_VIEW with the Uri as data). The callback
 * gets true only if collection succeeds and the activity starts. cleanUp revokes the Uri grant
 * afterwards.
 */
package com.xiaomi.jr.scaffold;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xiaomi.jr.common.utils.Callback;
import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.common.utils.Utils;
import com.xiaomi.jr.scaffold.utils.ExportFileUtil;
import com.xiaomi.jr.scaffold.utils.FileProviderUtil;

public class MifiLogExport {
    private static final String EXPORT_LOG_NAME = "app_log.txt";

    public static void collectAndSendLog(Context context, Callback<Boolean> callback) {
        collectAndProcessLog(context, Intent.ACTION_SEND, true, callback);
    }

    public static void collectAndViewLog(Context context, Callback<Boolean> callback) {
        collectAndProcessLog(context, Intent.ACTION_VIEW, false, callback);
    }

    private static void collectAndProcessLog(final Context context, final String action,
                                             final boolean grantUri, final Callback<Boolean> callback) {
        // This lambda is invoked from inside the asyncRun task. startIntent and the caller's
        // callback therefore run in that task, not necessarily on the caller's thread.
        collectLog(context, result -> {
            boolean logResult = result;
            // If collection failed, no intent is started and logResult stays false.
            if (result) {
                logResult = startIntent(context, action, grantUri);
            }
            // A null callback is allowed; the result is then dropped.
            if (callback != null) {
                callback.onResult(logResult);
            }
        });
    }

    private static void collectLog(final Context context, final Callback<Boolean> callback) {
        ThreadUtils.asyncRun(() -> {
            // The log is copied to the export directory only when MifiLog.collect returns true.
            if (MifiLog.collect(context, 1024 * 1024)) {
                // 拷贝日志到导出目录
                ExportFileUtil.copyFileToExport(context,
                        FileUtils.getDataFilePath(context, "app_log/app_log"), EXPORT_LOG_NAME);
                callback.onResult(true);
            } else {
                Utils.showToast(context, "collect fail");
                callback.onResult(false);
            }
        });
    }

    private static boolean startIntent(Context context, String action, boolean grantUri) {
        Intent shareIntent = new Intent(action);
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("*/*");

        Uri logUri = getLogFileUri(context);
        // The read grant is placed on the intent before the Uri is attached.
        FileProviderUtil.grantUriPermission(logUri, context, shareIntent);
        // When grantUri is true (the send path), the Uri goes in EXTRA_STREAM. Otherwise (the view
        // path), it becomes the intent data.
        if (grantUri) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, logUri);
        } else {
            shareIntent.setData(logUri);
        }
        // Any exception from startActivity, such as ActivityNotFoundException when no app handles
        // the action, is reported as false.
        try {
            context.startActivity(shareIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 手动撤销日志文件的Uri授权
    public static void cleanUp(Context context) {
        FileProviderUtil.revokeUriPermission(context, getLogFileUri(context));
    }

    /**
     * Both granting and cleanUp build the Uri from the same export path and file name.
     */
    private static Uri getLogFileUri(Context context) {
        return FileProviderUtil.getUriForFile(
                context, ExportFileUtil.getExportFilePath(context, EXPORT_LOG_NAME));
    }
}
