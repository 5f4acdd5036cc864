/*
 * Demo screen that drives one sequence animation view: buttons toggle its orientation, looping,
 * auto-advance, auto-play and mode, and a radio group picks where its frame data comes from.
 * onCreate registers this activity as every control's listener, then checks the assets radio
 * button and clicks the mode button, so onCheckedChanged and onClick each run once before the user
 * touches anything. All three data sources end in the same setDataList call: assets at once, the
 * package cache after an asynchronous download, and external storage only after read permission is
 * granted in onRequestPermissionsResult. mTextView is shared by the page counter and the download
 * status, so whichever writes last wins.
 */
package com.dorleno.ypdsequenceanimationdemo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dorleno.ypdsequenceanimation.R;
import com.dorleno.ypdsequenceanimation.listener.OnYPDSequenceAnimationEventListener;
import com.dorleno.ypdsequenceanimation.pojo.YPDSequenceAnimationData;
import com.dorleno.ypdsequenceanimation.widget.YPDSequenceAnimationView;

import java.util.List;

public class YPDSequenceAnimationTestActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Shown in mTv_resource_des when the assets source is loaded; DES_PACKAGE and DES_SD do the
     * same for the downloaded and external storage sources.
     */
    final String DES_ASSETS = "Assets 资源: Demo资源存放格式为:\n assets/airpods/1/data.json, assets/airpods/1/images/,\n assets/airpods/2/data.json, assets/airpods/2/images/\n依次类推";
    final String DES_PACKAGE = "包内存储资源:\n\n 1.此资源不需要请求存储权限 \n\n 2.Android API 调用为：context.getCacheDir()+ path \n\n 3.Demo资源存放格式为:\n /data/user/0/com.dorleno.example/cache/ypd_download_cache/1/data.json, /data/user/0/com.dorleno.example/cache/ypd_download_cache/1/images/,\n /data/user/0/com.dorleno.example/cache/ypd_download_cache/2/data.json, /data/user/0/com.dorleno.example/cache/ypd_download_cache/2/images/\n依次类推";
    final String DES_SD = "包外存储资源: \n\n1.此资源需要业务自行申请存储权限！！！\n\n 2.Android API 调用为：Environment.getExternalStorageDirectory() + path \n\n 3.Demo资源存放格式为:\n /storage/emulated/0/UnZip/1/1/data.json, /storage/emulated/0/UnZip/1/1/images/,\n /storage/emulated/0/UnZip/2/2/data.json, /storage/emulated/0/UnZip/2/2/images/\n依次类推";


    private YPDSequenceAnimationView animationView;

    private Button mBt_horizontal;
    /**
     * These flags mirror the last value each button pushed to the view; nothing is pushed until a
     * click, so the initial values only decide what the first click sends.
     */
    private boolean mHorizontal = true;

    private Button mBt_loop;
    private boolean mLoop = true;

    private Button mBt_autoNext;
    private boolean mAutoNext = false;

    private Button mBt_autoPlay;
    private boolean mAutoPlay = true;

    private Button mBt_mode;
    /**
     * Starts true so that the performClick in onCreate flips it to false and puts the view in
     * "Sequence" mode on launch.
     */
    private boolean mMode_lottie = true;

    private RadioGroup mGg_resource;

    private TextView mTv_resource_des;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ypd_sequence_animation_test);

        animationView = findViewById(R.id.ypd_sequence_animation);
        mTextView = findViewById(R.id.ypd_sequence_tv_des);

        animationView.setOnYPDSequenceAnimationEventListener(new OnYPDSequenceAnimationEventListener() {
            @Override
            public void onPageChanged(int page, int size) {
                // Values are printed as received, e.g. page 2 with size 7 shows "2/7".
                mTextView.setText(page + "/" + size);
            }

            @Override
            public void onError(int code, String msg, int index) {

            }
        });

        mBt_horizontal = findViewById(R.id.ypd_sequence_bt_horizontal);
        mBt_loop = findViewById(R.id.ypd_sequence_bt_loop);
        mBt_autoNext = findViewById(R.id.ypd_sequence_bt_auto_next);
        mBt_autoPlay = findViewById(R.id.ypd_sequence_bt_auto_play);
        mBt_mode = findViewById(R.id.ypd_sequence_bt_mode);
        mGg_resource = findViewById(R.id.ypd_sequence_rg_resource);
        mTv_resource_des = findViewById(R.id.ypd_sequence_tv_resource_des);

        mBt_horizontal.setOnClickListener(this);
        mBt_loop.setOnClickListener(this);
        mBt_autoNext.setOnClickListener(this);
        mBt_autoPlay.setOnClickListener(this);

        mBt_mode.setOnClickListener(this);

        // Registered before the assets button is checked below, so that checking it reaches
        // onCheckedChanged and loads the assets list.
        mGg_resource.setOnCheckedChangeListener(this);

        RadioButton radioButton = mGg_resource.findViewById(R.id.ypd_sequence_rb_assets);
        radioButton.setChecked(true);

        // Runs onClick for the mode button: with mMode_lottie true the label is set, the flag
        // turns false and setMode("Sequence") is called.
        mBt_mode.performClick();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each branch keeps the same order: set the label for the new state, flip the flag, then
        // push the flipped value; e.g. mHorizontal true sets the vertical label and calls
        // setHorizontal(false).
        if (id == R.id.ypd_sequence_bt_horizontal) {//横竖换
            if (mHorizontal) {
                mBt_horizontal.setText("垂直");
            } else {
                mBt_horizontal.setText("水平");
            }
            mHorizontal = !mHorizontal;

            animationView.setHorizontal(mHorizontal);

        } else if (id == R.id.ypd_sequence_bt_loop) {//循环
            if (mLoop) {
                mBt_loop.setText("非循环");
            } else {
                mBt_loop.setText("循环");
            }
            mLoop = !mLoop;
            animationView.setLoop(mLoop);

        } else if (id == R.id.ypd_sequence_bt_auto_next) {//页面连续
            if (mAutoNext) {
                mBt_autoNext.setText("页面不连续");
            } else {
                mBt_autoNext.setText("页面连续");
            }
            mAutoNext = !mAutoNext;
            animationView.setAutoNext(mAutoNext);

        } else if (id == R.id.ypd_sequence_bt_auto_play) {//自动播放
            if (mAutoPlay) {
                mBt_autoPlay.setText("不自动播放");
            } else {
                mBt_autoPlay.setText("自动播放");
            }
            mAutoPlay = !mAutoPlay;

            animationView.setAutoPlay(mAutoPlay);

        } else if (id == R.id.ypd_sequence_bt_mode) {//动画模式
            if (mMode_lottie) {
                mBt_mode.setText("Sequence模式");
            } else {
                mBt_mode.setText("Lottie模式");
            }
            mMode_lottie = !mMode_lottie;

            animationView.setMode(mMode_lottie ? "Lottie" : "Sequence");

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Assets need neither a download nor a permission, so the list and its description are
        // applied immediately.
        if (checkedId == R.id.ypd_sequence_rb_assets) {
            //setDataList()：   设置帧动画资源文件路径集合
            animationView.setDataList(YPDSequenceDataUtils.getAssetsList());
            mTv_resource_des.setText(DES_ASSETS);

        } else if (checkedId == R.id.ypd_sequence_rb_package) {
            // onError appends a line to this text for each failed index, while onSuccess replaces
            // it wholesale, dropping any error lines already shown.
            mTextView.setText("下载中.........");

            /**
             * downloadAndUnzip：   下载并解压动画资源文件
             */
            YPDSequenceDownloadUtils.downloadAndUnzip(getBaseContext(), YPDSequenceDataUtils.getUrls(), new YPDSequenceDownloadUtils.OnYPDSequenceResourceCallback() {
                @Override
                public void onError(int index, String msg) {
                    // Both callbacks post their work through runOnUiThread, so the text and
                    // animation views are changed on the UI thread whatever thread the downloader
                    // reports on.
                    YPDSequenceAnimationTestActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String text = mTextView.getText().toString();
                            mTextView.setText(text + "索引 " + index + " 下载失败.........msg is " + msg + "\n");
                        }
                    });
                }

                @Override
                public void onSuccess(List<YPDSequenceAnimationData> list) {
                    YPDSequenceAnimationTestActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTextView.setText("下载完成.........");

                            // This list comes from the downloader, not from YPDSequenceDataUtils,
                            // and DES_PACKAGE only appears once it arrives.
                            animationView.setDataList(list);

                            mTv_resource_des.setText(DES_PACKAGE);

                        }
                    });
                }
            });
        } else if (checkedId == R.id.ypd_sequence_rb_sd) {

            //申请读权限
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 100);

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 100 matches the one passed to requestPermissions in the external storage branch of
        // onCheckedChanged, and only grantResults[0] is checked because that request names a
        // single permission. On denial nothing changes, so the previous data list and description
        // stay while the external storage radio button remains checked.
        if (requestCode == 100) {
            if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                animationView.setDataList(YPDSequenceDataUtils.getSDStorageList());
                mTv_resource_des.setText(DES_SD);
            }
        }
    }

    @Override
    protected void onDestroy() {

        // The view is destroyed before the activity's own teardown in super.onDestroy().
        animationView.destroy();

        super.onDestroy();
    }
}
