/*
 * Downloads an APK from the URL in the "download_url" extra on the IntentService worker thread.
 * The file is written to a temporary ".download" file in FileUtil's root directory and renamed
 * once the download succeeds. Progress, success and failure are posted as messages to mHandler,
 * which updates one custom RemoteViews notification and, on success, opens the package installer
 * for the saved file. onStartCommand drops new requests while mIsDownloading is set and remembers
 * the accepted intent, so a failure notification can resend it. Both terminal messages clear the
 * flag and stop the service.
 */
package com.xiaomi.shop2.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.xiaomi.shop.R;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.FileUtil;
import com.xiaomi.shop2.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 应用在后台下载新版本安装文件
 */
public class AppUpdateService extends IntentService {
    private static final String TAG = "AppUpdateService";

    private static final String FILE_TYPE_APK = "application/vnd.android.package-archive";
    private static final String DOWNLOAD_SUFFIX = ".download";
    private static final int DOWNLOAD_NOTIFICATION_ID = 109528;
    private static final int DOWNLOAD_SUCCESS = 111;
    private static final int DOWNLOAD_FAILED = 109;
    private static final int DOWNLOAD_UPDATE_PROGRESS = 110;
    private NotificationManager mNotifyManager;
    private Notification mNotification;
    private Intent mIntent;
    private String mFilePath;
    private boolean mIsDownloading;

    /**
     * Created with the no-argument constructor while the service object is built, so it runs on
     * that thread's looper; the worker thread posts here to change the notification and show
     * toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_SUCCESS: {
                    mNotification.contentView.setViewVisibility(R.id.progress, View.GONE);
                    mNotification.contentView.setViewVisibility(R.id.info, View.GONE);
                    mNotification.contentView.setTextViewText(R.id.text, "新版本下载成功");
                    // Progress updates set FLAG_NO_CLEAR; clearing it here lets the user dismiss
                    // the finished notification.
                    mNotification.flags &= ~Notification.FLAG_NO_CLEAR;

                    // The installer is launched, and set as the notification's tap action, only
                    // when a path was recorded and that file still exists; otherwise the
                    // notification shows only the success text.
                    if (!TextUtils.isEmpty(mFilePath) && new File(mFilePath).exists()) {
                        Intent openApkIntent = new Intent();
                        // 设置打开方式为新的TASK
                        openApkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        openApkIntent.setAction(Intent.ACTION_VIEW);
                        openApkIntent.setDataAndType(Uri.fromFile(new File(mFilePath)), FILE_TYPE_APK);
                        startActivity(openApkIntent);

                        // 弹出安装框
                        PendingIntent installIntent = PendingIntent.getActivity(
                                AppUpdateService.this,
                                0,
                                openApkIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        mNotification.contentIntent = installIntent;
                    }
                    mNotifyManager.notify(DOWNLOAD_NOTIFICATION_ID, mNotification);
                    // Discards any duplicate success messages still queued so the installer is not
                    // opened twice.
                    removeMessages(DOWNLOAD_SUCCESS);
                    mIsDownloading = false;
                    AppUpdateService.this.stopSelf();
                    break;
                }
                case DOWNLOAD_UPDATE_PROGRESS: {
                    int progress = msg.arg1;
                    // Values outside 0..100, such as the -1 sent when the content length is
                    // unknown, hide the bar and the percentage instead of drawing them.
                    if (progress >= 0 && progress <= 100) {
                        mNotification.flags |= Notification.FLAG_NO_CLEAR;
                        mNotification.contentView.setProgressBar(R.id.progress, 100, progress, false);
                        mNotification.contentView.setViewVisibility(R.id.progress, View.VISIBLE);
                        mNotification.contentView.setTextViewText(R.id.info, progress + "%");
                        mNotification.contentView.setViewVisibility(R.id.info, View.VISIBLE);
                    } else {
                        mNotification.contentView.setViewVisibility(R.id.progress, View.GONE);
                        mNotification.contentView.setViewVisibility(R.id.info, View.GONE);
                    }
                    mNotifyManager.notify(DOWNLOAD_NOTIFICATION_ID, mNotification);
                    // Discards progress messages already queued; saveToFile also removes stale
                    // ones before it sends each new percentage.
                    removeMessages(DOWNLOAD_UPDATE_PROGRESS);
                    break;
                }
                case DOWNLOAD_FAILED:
                    mNotification.contentView.setViewVisibility(R.id.progress, View.GONE);
                    mNotification.contentView.setViewVisibility(R.id.info, View.GONE);
                    mNotification.contentView.setTextViewText(R.id.text, "下载失败，请点击重试");
                    mNotification.flags &= ~Notification.FLAG_NO_CLEAR;

                    // mIntent is the last request accepted by onStartCommand; tapping the failure
                    // notification resends it to this service to retry the download.
                    if (mIntent != null) {
                        PendingIntent reTryIntent = PendingIntent.getService(
                                AppUpdateService.this,
                                0,
                                mIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT);
                        mNotification.contentIntent = reTryIntent;
                    }

                    mNotifyManager.notify(DOWNLOAD_NOTIFICATION_ID, mNotification);
                    removeMessages(DOWNLOAD_FAILED);
                    mIsDownloading = false;
                    AppUpdateService.this.stopSelf();
                    break;
                default:
                    break;
            }
        }
    };

    public AppUpdateService() {
        super("AppUpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is built once per service instance and reused by every handler update;
        // it is first posted by the first message.
        initNotificationView();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int startRet;
        // mIsDownloading is set only when downloadApk begins, so a second request that arrives
        // before then is still queued by the superclass and runs after the first one.
        // START_NOT_STICKY keeps a rejected request from being redelivered.
        if (mIsDownloading) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(
                            getApplicationContext(),
                            "正在下载中，请稍等",
                            Toast.LENGTH_SHORT).show();
                }
            });
            startRet = START_NOT_STICKY;
        } else {
            mIntent = intent;
            // The superclass queues the intent; onHandleIntent then runs on the worker thread.
            startRet = super.onStartCommand(intent, flags, startId);
        }
        return startRet;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String downloadUrl = intent.getStringExtra("download_url");
        // With a missing or empty URL nothing is downloaded and no handler message is sent, so no
        // notification appears.
        if (!TextUtils.isEmpty(downloadUrl)) {
            // If external storage is not mounted, only a toast is shown; no failure notification
            // is posted and mIsDownloading stays false.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(
                                getApplicationContext(),
                                getString(com.xiaomi.shop2.R.string.update_no_sd),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // downloadApk blocks the worker thread until the transfer ends, and its result
                // becomes a single success or failure message.
                sendEmptyMessage(downloadApk(downloadUrl)?DOWNLOAD_SUCCESS:DOWNLOAD_FAILED);
            }
        }
    }

    private void initNotificationView() {
        // 设置通知的基本信息：图标、提示信息
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_icon)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.app_update_notification);
        contentView.setImageViewResource(R.id.icon, R.drawable.app_icon);
        // The bar starts at 0 of 100; the time view is hidden because the layout's clock is not
        // used.
        contentView.setProgressBar(R.id.progress, 100, 0, false);//先设置进度为0
        contentView.setTextViewText(R.id.title, getText(com.xiaomi.shop2.R.string.app_name));
        contentView.setTextViewText(R.id.text, getString(com.xiaomi.shop2.R.string.self_confirm_dowloading));
        contentView.setViewVisibility(R.id.time, View.GONE);
        builder.setContent(contentView);

        this.mNotification = builder.build();// 构建通知
    }

    /**
     * Returns false without any network access when no file name can be taken from the URL.
     * Otherwise it makes one GET with 10-second connect, write and read timeouts and
     * FORCE_NETWORK, which skips any cached response. Any IOException counts as failure.
     */
    private boolean downloadApk(String downloadUrl) {
        Log.i(TAG, "downloadUrl:" + downloadUrl);
        boolean bRet = false;
        String name = getFileName(downloadUrl);
        if (TextUtils.isEmpty(name)) {
            return bRet;
        }
        mIsDownloading = true;
        //先下载到临时文件中，如果成功，再重命名为name
        File tempFile = new File(FileUtil.getRootDir(), name + DOWNLOAD_SUFFIX);

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder()
                .url(downloadUrl)
                .get()
                .tag(this)
                .cacheControl(CacheControl.FORCE_NETWORK)
                .build();

        try {
            Response response = client.newCall(request).execute();
            try {
                if(response.isSuccessful()){
                    // A non-2xx response leaves bRet false, so the caller posts the failure
                    // message.
                    bRet = saveToFile(response.body(), tempFile);
                }
            } finally {
                // The body is closed in finally whether the save succeeded, failed or threw.
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            bRet = false;
        }

        if (bRet) {
            // 重命名安装文件
            File normalFile = new File(FileUtil.getRootDir(), name);
            // An older file with the final name is deleted first so that the rename can take its
            // place.
            if (normalFile.exists()) {
                normalFile.delete();
            }
            // A failed rename counts as a failed download, and mFilePath keeps whatever value it
            // had before.
            bRet = tempFile.renameTo(normalFile);
            if (bRet) {
                mFilePath = normalFile.getAbsolutePath();
            }
        }
        return bRet;
    }

    private void sendEmptyMessage(int msgId) {
        if (mHandler != null) {
            // Removing queued messages with the same id first leaves at most one of them pending.
            mHandler.removeMessages(msgId);
            mHandler.sendEmptyMessage(msgId);
        }
    }

    /**
     * Strips any query string, then takes the text after the last slash. For example
     * "a/b/shop.apk?x=1" gives "a/b/shop.apk" and then "shop.apk". It returns null for an empty
     * URL, for one with no slash, or for one that ends in a slash.
     */
    private String getFileName(String url) {
        String name = null;
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("?");
            if (index != -1) {
                url = url.substring(0, index);
            }
            index = url.lastIndexOf("/");
            if (index != -1 && index < url.length() - 1) {
                name = url.substring(index + 1);
            }
        }
        return name;
    }

    private boolean saveToFile(ResponseBody body, File file) throws IOException {
        boolean bRet = false;
        if (body != null && body.source() != null) {
            // A leftover temporary file must be deletable; if it is not, nothing is written and
            // the method returns false.
            if (!file.exists() || file.delete()) {
                BufferedSource source = body.source();
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                try {
                long totalSize = body.contentLength();
                Log.i(TAG, "totalSize:" + totalSize);
                long length = -1;
                long sum = 0;
                int curProgress;
                int lastProgress = -1;
                // contentLength() is -1 when the server sends no length, and that value always
                // passes this free-space check.
                if (Device.getSDCardAvailableBytes() >= totalSize) {
                    while ((length = source.read(sink.buffer(), 4096)) != -1) {
                        length = (length == -1) ? 0 : length;
                        sum += length;
                        if (totalSize > 0) {
                            // The percentage is computed in long arithmetic before the cast. For
                            // example 2,048,000 of 4,096,000 bytes gives 204,800,000 / 4,096,000 =
                            // 50. A message is sent only when the whole percentage changes.
                            curProgress = (int) ((sum * 100) / totalSize);
                            if (curProgress != lastProgress) {
                                mHandler.removeMessages(DOWNLOAD_UPDATE_PROGRESS);
                                mHandler.obtainMessage(DOWNLOAD_UPDATE_PROGRESS, curProgress, -1).sendToTarget();
                            }
                            lastProgress = curProgress;
                        } else {
                            // With an unknown total, each chunk sends -1, which the handler treats
                            // as "hide the progress bar".
                            mHandler.obtainMessage(DOWNLOAD_UPDATE_PROGRESS, -1, -1).sendToTarget();
                        }
                    }
                    sink.writeAll(source);
                    sink.close();
                    bRet = true;
                } else {
                    // When space is short, a toast is shown and bRet stays false, so the caller
                    // posts the failure notification.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "SD卡剩余空间不足，请清理后再试",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                } finally {
                    // The sink is closed in finally so that the file handle is released even when
                    // a read throws.
                    sink.close();
                }
            }

        }
        return bRet;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The notification is cancelled only when the service is destroyed in the middle of a
        // download; finished and failed notifications stay visible.
        if (mIsDownloading && mNotifyManager != null) {
            mNotifyManager.cancel(DOWNLOAD_NOTIFICATION_ID);
        }
        mIsDownloading = false;
    }

}
