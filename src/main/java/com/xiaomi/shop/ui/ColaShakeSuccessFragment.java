/*
 * Shows the result screen after a shake. When arguments carry a shake time, it sends that time as
 * the ts parameter through a RequestLoader and reads an image URL and a message from the reply's
 * data object. It then starts a background thread that loads the image, paints the time in seconds
 * onto a copy, and writes it as a JPEG under Weibo.IMAGE_PATH. The thread reports back only
 * through mHandler, whose messages dismiss the progress dialog and either set the saved file as
 * the background or show a toast. The share button sends that same file together with the stored
 * message.
 */
package com.xiaomi.shop.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.loader.ImageLoader;
import com.xiaomi.shop.loader.RequestLoader;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.util.Weibo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class ColaShakeSuccessFragment extends BaseFragment {
    /**
     * Left edge of the drawn time text in bitmap pixels; drawTimeInBitmap may add a further offset
     * to it.
     */
    private static final int TEXT_X_PIX = 173 + 56;
    /**
     * Baseline of the drawn time text in bitmap pixels.
     */
    private static final int TEXT_Y_PIX = 249;
    /**
     * Message codes sent from LoadImageThread to mHandler; each one ends the progress dialog.
     */
    private static final int MESSAGE_CODE_LOAD_OK = 0;
    private static final int MESSAGE_CODE_LOAD_ERR = 1;
    private static final int MESSAGE_CODE_LOAD_SD = 2;

    private static final String TAG = "ShakeSuccessFragment";
    private static final String WEIBO_URL = "http://m.weibo.cn/";
    /**
     * Loader id for the request, kept apart from the request code that tags results coming from
     * that loader.
     */
    private static final int REQUEST_LOADER = 0;
    private static final int REQUEST_CODE_LOAD_IMAGE = 0;

    private Button mCartButton;
    private Button mRetryButton;
    private ProgressDialog mProgress;

    private RequestLoader mLoader;

    /**
     * Message text from the reply's data object, later sent along with the image when sharing.
     */
    private String mWeibo;
    private View mMainContent;

    /**
     * Shake time taken from the arguments; it is divided by 1000 and shown with two decimals when
     * drawn onto the image.
     */
    private long mThisTime;

    /**
     * Bound to the looper of the thread that constructs the fragment; LoadImageThread posts codes
     * here instead of touching views or the dialog itself.
     */
    private Handler mHandler = new Handler(){

        @Override
		    public void handleMessage(Message msg) {
		        if(msg.what == MESSAGE_CODE_LOAD_OK) {
		            // Reads the JPEG that LoadImageThread just saved back from its file path
		            // rather than reusing the bitmap held in memory.
		            mMainContent.setBackgroundDrawable(new BitmapDrawable(mMainContent.getResources(), Weibo.IMAGE_PATH+"sharetoweibo.jpg"));
		            mProgress.dismiss();
		        } else if (msg.what == MESSAGE_CODE_LOAD_ERR) {
		            mProgress.dismiss();
		            ToastUtil.show(getActivity(), R.string.network_unavaliable);
		        } else if (msg.what == MESSAGE_CODE_LOAD_SD) {
		            mProgress.dismiss();
		            ToastUtil.show(getActivity(), R.string.save_pic_fail);
		        }
		    }
    };

    public ColaShakeSuccessFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cola_shake_success_fragment, container, false);
        mMainContent = view.findViewById(R.id.main_content);
        mCartButton = (Button) view.findViewById(R.id.shake_button);
        mRetryButton = (Button) view.findViewById(R.id.shake_retry);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares when CheckWeiboInfo passes; otherwise it shows a toast and opens the
                // mobile site through an ACTION_VIEW intent.
                Weibo share = new Weibo(getActivity());
                if (!share.CheckWeiboInfo()) {
                    ToastUtil.show(getActivity(), R.string.cola_no_weibo);
                    Uri content_url = Uri.parse(WEIBO_URL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                    ColaShakeSuccessFragment.this.startActivity(intent);
                } else {
                    // Expects the file that LoadImageThread writes under IMAGE_PATH, together with
                    // the message stored from the reply.
                    share.sendWithLocalImage(Weibo.IMAGE_PATH+"sharetoweibo.jpg", mWeibo);
                }
            }

        });

        // Retry hands control back to the shake fragment through the activity, by its tag.
        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity)getActivity()).showFragment(
                                "tag_shake_fragment", null, false);
            }
        });

        // Without arguments no request is made and no dialog is shown.
        Bundle b = getArguments();
        if (b != null) {
            mThisTime = b.getLong("com.xiaomi.shop.extra_shake_time");
            sendTimeRequest(mThisTime);

            // The dialog can be cancelled by the user; otherwise it is dismissed only from
            // mHandler.
            mProgress = ProgressDialog.show(getActivity(), null, "Loading", false, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.shake_title);
    }

    private void sendTimeRequest(long time) {
        // The first time for this id, initLoader calls onCreateLoader at once, which sets mLoader
        // before the check below; if the loader already exists, the earlier mLoader is reused.
        getLoaderManager().initLoader(REQUEST_LOADER, null, mRequestCallback);
        if (mLoader != null) {
            Request request = new Request(HostManager.getCocacola());
            // The raw shake time goes as a decimal string; for example, 8230 becomes "8230".
            request.addParam("ts", String.valueOf(time));
            mLoader.load(REQUEST_CODE_LOAD_IMAGE, request);
        }
    }

    private LoaderManager.LoaderCallbacks<RequestLoader.Result> mRequestCallback =
            new LoaderManager.LoaderCallbacks<RequestLoader.Result>() {
        @Override
        public Loader<RequestLoader.Result> onCreateLoader(int id, Bundle arg1) {
            mLoader = new RequestLoader(getActivity());
            return mLoader;
        }

        @Override
        public void onLoadFinished(Loader<RequestLoader.Result> loader,
                RequestLoader.Result result) {
            // Ignores null results and results for other request codes, and leaves the loader
            // alive in those cases.
            if (result == null || result.mRequestCode != REQUEST_CODE_LOAD_IMAGE) {
                return;
            }

            // Destroys the loader once its result is taken, so a later initLoader with the same id
            // creates a fresh one.
            getLoaderManager().destroyLoader(REQUEST_LOADER);

            // Only status 0 proceeds; for any other status nothing further happens here.
            if (result.mStatus == 0) {
                JSONObject jo = result.mData;
                if (jo == null) {
                    return;
                }

                JSONObject datas = jo.optJSONObject("data");
                if (datas != null) {
                    // A missing image_url comes back as an empty string, which skips starting the
                    // image thread.
                    String url = datas.optString("image_url");
                    mWeibo = datas.optString("mess");
                    if (!TextUtils.isEmpty(url)) {
                        LoadImageThread loadImage = new LoadImageThread(url);
                        loadImage.start();
                    }
                } else {
                    ToastUtil.show(getActivity(), R.string.data_error);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<RequestLoader.Result> arg0) {
        }
    };

    private class LoadImageThread extends Thread {
        private String mImageUrl;

        public LoadImageThread(String imageUrl) {
            mImageUrl = imageUrl;
        }

        /**
         * Copies the bitmap at the same size and config, then draws the time in seconds in red on
         * the copy, leaving the source bitmap unchanged.
         */
        private Bitmap drawTimeInBitmap(Bitmap photoBmp ) {
            Bitmap icon = Bitmap.createBitmap(photoBmp.getWidth(), photoBmp.getHeight(),
                    photoBmp.getConfig());
            Canvas canvas = new Canvas(icon);
            canvas.drawBitmap(photoBmp, 0, 0, null);

            Paint photoPaint = new Paint();
            photoPaint.setColor(Color.rgb(255, 51, 51));//设置颜色
            photoPaint.setTextSize(38);//设置字体尺寸
            Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
            photoPaint.setTypeface(font);//设置字体
            int off = 0;
            // Times under 10000 have one digit before the point. For example, 8230 draws "8.23" at
            // TEXT_X_PIX + 14, while 12340 draws "12.34" at TEXT_X_PIX, so the shorter text starts
            // further right.
            if (mThisTime < 10000) {
                off = 14;
            }
            canvas.drawText(String.format("%.2f", ((float)mThisTime / 1000)), TEXT_X_PIX + off, TEXT_Y_PIX, photoPaint);
            canvas.save();
            return icon;
        }

        /**
         * Fetches a bitmap over HTTP with a five-second connect timeout, returning null on a
         * non-200 reply or on any exception.
         */
        private Bitmap getImage(String path) {
            try {
                URL url = new URL(path);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");
                if(conn.getResponseCode() == 200) {
                    InputStream inputStream = conn.getInputStream();
                    return BitmapFactory.decodeStream(inputStream);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Creates the directory if it is missing, then writes the bitmap as JPEG at quality 80 to
         * dir + fileName, so dir must end with a separator; it returns false only on an
         * IOException.
         */
        private boolean saveFile(Bitmap bm, String dir, String fileName) {
            File dirFile = new File(dir);
            if(!dirFile.exists()){
                dirFile.mkdir();
            }

            boolean ret = true;
            File myCaptureFile = new File(dir + fileName);
            // try-with-resources closes the stream, and with it the file, whether or not compress
            // succeeds.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {

                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                ret = false;
            }
            return ret;
        }

        @Override
        public void run() {
            // Loads through the shared ImageLoader rather than getImage; a null bitmap is reported
            // with the load-error code, which shows the network toast.
            Image image = new Image(mImageUrl);
            Bitmap bitmap = ImageLoader.getInstance().syncLoadLocalImage(image, true);
            if (bitmap == null) {
                mHandler.sendEmptyMessage(MESSAGE_CODE_LOAD_ERR);
            } else {
                bitmap = drawTimeInBitmap(bitmap);

                // Storage must be mounted before saving; otherwise the handler shows the
                // save-failure toast instead of writing.
                String status = Environment.getExternalStorageState();
                if (!status.equals(Environment.MEDIA_MOUNTED)) {//如果不存在SD卡，进行提示
                    mHandler.sendEmptyMessage(MESSAGE_CODE_LOAD_SD);
                } else if (!saveFile(bitmap, Weibo.IMAGE_PATH, "sharetoweibo.jpg")){
                    // A failed write is reported with the same code as a failed load, so the user
                    // sees the network toast in both cases.
                    mHandler.sendEmptyMessage(MESSAGE_CODE_LOAD_ERR);
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_CODE_LOAD_OK);
                }
            }
        }
    }
}
