/*
 * A demo screen that drives the downloader singleton from four buttons: download only, download
 * and unzip, unzip an earlier download, and clear the cache. One request object is built in
 * onCreate and shared by both download buttons, which only change its unzip flag before each call.
 * A successful download callback stores the reported path in a field, and the unzip button later
 * reads that field, so unzipping depends on an earlier download in this activity instance. Each
 * callback only logs its outcome.
 */
package com.dorleno.ypddownloaderdemo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.dorleno.ypdbase.utils.LogUtils;
import com.dorleno.ypddownloader.R;
import com.dorleno.ypddownloader.YPDDownloader;
import com.dorleno.ypddownloader.listener.OnYPDDownloaderListener;
import com.dorleno.ypddownloader.listener.OnYPDDownloaderUnzipListener;
import com.dorleno.ypddownloader.listener.OnYPDUnzipListener;
import com.dorleno.ypddownloader.pojo.YPDDownloadData;
import com.dorleno.ypddownloader.pojo.YPDUnzipData;

public class YPDDownloaderTestActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = "YPDDownloader";
    private Button mBt_clear;
    private Button mBt_download_unzip;
    private Button mBt_download;
    /**
     * Written only by the two download onSuccess callbacks and read by the unzip button. It stays
     * null until a download in this activity instance has reported success.
     */
    private String zipFilePath;
    private Button mBt_unzip;

    /**
     * Created once and reused for every download click. The unzip flag set in onCreate is only a
     * starting value, because each download branch overwrites it.
     */
    private YPDDownloadData downloadData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ypd_downloader_test);
        mBt_download = (Button) findViewById(R.id.bt_download);
        mBt_download_unzip = (Button) findViewById(R.id.bt_download_unzip);
        mBt_unzip = (Button) findViewById(R.id.bt_unzip);
        mBt_clear = (Button) findViewById(R.id.bt_clear);
        mBt_download.setOnClickListener(this);
        mBt_download_unzip.setOnClickListener(this);
        mBt_unzip.setOnClickListener(this);
        mBt_clear.setOnClickListener(this);
        // Chained setters set the source url, the directory name, the expected MD5 value and the
        // unzip flag for the shared request.
        downloadData = new YPDDownloadData()
                .setUrl("http://203.0.113.10:8080/1.zip")
                .setDir("test/")
                .setMd5("a593d5634824e9b2a7d4204a91d494a3")
                .setNeedUnzip(true);
    }

    @Override
    public void onClick(View v) {
        // Picks a branch by the clicked view's id. Each of the four buttons registered in onCreate
        // has its own branch.
        int i = v.getId();
        if (i == R.id.bt_download_unzip) {
            // Set again on every click because the plain-download branch sets this same shared
            // object to false.
            downloadData.setNeedUnzip(true);
            // 确认开始下载：下载zip并且解压
            YPDDownloader.getInstance().download(this, downloadData, new OnYPDDownloaderUnzipListener() {

                @Override
                public void onUnzipError() {
                    LogUtils.d(TAG, ",解压 error ");
                }

                @Override
                public void onUnzipSuccess(String path) {
                    LogUtils.d(TAG, ",解压  success " + path);
                }

                @Override
                public void onError() {
                    LogUtils.d(TAG, ",下载 error ");
                }

                @Override
                public void onSuccess(String path) {
                    // Keeps the downloaded path so that a later tap on the unzip button can pass
                    // it on.
                    zipFilePath = path;
                    LogUtils.d(TAG, ",下载 success " + path);
                }
            });
        } else if (i == R.id.bt_download) {
            // Turns unzipping off on the shared request, so this download uses the plain listener
            // without unzip callbacks.
            downloadData.setNeedUnzip(false);
            // 确认开始下载：只下载zip
            YPDDownloader.getInstance().download(this, downloadData, new OnYPDDownloaderListener() {

                @Override
                public void onError() {
                    LogUtils.d(TAG, ",下载 error ");
                }

                @Override
                public void onSuccess(String path) {
                    zipFilePath = path;
                    LogUtils.d(TAG, ",下载 success " + path);
                }
            });

        } else if (i == R.id.bt_unzip) {
            // Unzips whatever path the last successful download reported, passing empty strings as
            // the target path and the folder rename.
            YPDUnzipData unzipData = new YPDUnzipData()
                    .setFilePath(zipFilePath)// 此处填写zip文件路径
                    .setUnzipTargetPath("")
                    .setFolderRename("");// 文件夹重命名

            YPDDownloader.getInstance().unzipFile(unzipData, new OnYPDUnzipListener() {

                @Override
                public void onError() {
                    LogUtils.d(TAG, ",解压 error ");
                }

                @Override
                public void onSuccess(String path) {
                    LogUtils.d(TAG, ",解压  success " + path);
                }
            });
        } else if (i == R.id.bt_clear) {
            // The boolean result of clearCache is only logged. No field here, zipFilePath
            // included, is reset.
            boolean result = YPDDownloader.getInstance().clearCache(this);
            LogUtils.d(TAG, ",清除结果 is  " + result);
        }
    }
}
