/*
 * A dialog fetches a verification image, shows it with a tip line, submits the typed code and
 * reports the outcome to its target fragment. newInstance stores goods id, warehouse number and
 * source as arguments, and onCreate reads them back. onActivityCreated starts getVCode, which runs
 * the request on a worker queue, decodes the Base64 image and posts the view updates to the main
 * thread. It also stores the response's T value in tsort, which the submit click later passes to
 * verifVEcodeRequest. Code 1 reports RESULT_OK and dismisses. Codes 0 and 2 and request errors
 * clear the input and fetch a new image, and cancelling reports RESULT_CANCELED.
 */
package com.xiaomi.shop.lib.addcart.bigtap.vcode;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.xiaomi.shop.lib.addcart.R;
import com.xiaomi.shop.lib.addcart.bigtap.ShopBigTapJSONRequest;
import com.xiaomi.shop.lib.addcart.internal.BaseDialogFragment;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.ToastUtil;

import org.json.JSONObject;

import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 大聚按用的验证码V4弹窗
 */
public class BigtapVcodeV4DialogFragment extends BaseDialogFragment {

    /**
     * Every request is built with this tag, so onCancel can clear the pending ones from the queue
     * in one call.
     */
    private static final String TAG = "BigtapVcodeV4DialogFragment";

    // 验证码图片
    private ImageView imgVCode;

    // 输入验证码
    private EditText editVCode;

    // 提交验证
    private Button btnSubmit;

    // 验证码加载动画
    private ProgressBar mLoadingProgress;

    // 提示文字
    private TextView txtTip;

    // 验证码参数
    private String tsort;

    // 商品ID
    private String mGoodsId;

    // 仓库ID
    private int mWarehost;

    /**
     * Sent as the source query parameter only by getVCode and only when non-empty; the verify
     * request never carries it.
     */
    private String mSource;

    private static final String EXTRA_GOODS_ID = "goods_id";

    private static final String EXTRA_WAREHOST = "ware_host";

    private static final String EXTRA_SOURCE = "source";

    /**
     * The values travel in the arguments bundle instead of fields, so onCreate can read them again
     * after the fragment is re-created.
     */
    public static BigtapVcodeV4DialogFragment newInstance(String goodsId, int warehost, String source) {
        BigtapVcodeV4DialogFragment fragment = new BigtapVcodeV4DialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_GOODS_ID, goodsId);
        bundle.putInt(EXTRA_WAREHOST, warehost);
        bundle.putString(EXTRA_SOURCE, source);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments the fields stay null and 0, so the URL would contain the text "null"
        // as the product and would carry no storage parameter.
        if (bundle != null) {
            mGoodsId = bundle.getString(EXTRA_GOODS_ID);
            mWarehost = bundle.getInt(EXTRA_WAREHOST);
            mSource = bundle.getString(EXTRA_SOURCE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.addcart_dialog_bigtap_vcode4, null);

        mLoadingProgress = (ProgressBar) view.findViewById(R.id.bigtap_dialog_vcode4_loading);

        imgVCode = (ImageView) view.findViewById(R.id.bigtap_dialog_vcode4_image);

        btnSubmit = (Button) view.findViewById(R.id.bigtap_dialog_vcode4_submitbtn);

        editVCode = (EditText) view.findViewById(R.id.bigtap_dialog_vcode4_edit);

        txtTip = (TextView) view.findViewById(R.id.bigtap_dialog_vcode4_tip);

        view.findViewById(R.id.bigtap_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss() is used so onCancel runs and the target gets
                // RESULT_CANCELED.
                getDialog().cancel();
            }
        });

        // 提交验证码
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Input is trimmed and a blank entry is silently ignored; tsort is whatever the
                // latest finished fetch stored and stays null if none has completed.
                String vcode = editVCode.getText().toString().trim();

                if (!TextUtils.isEmpty(vcode)) {
                    verifVEcodeRequest(mGoodsId, vcode, tsort);
                }
            }
        });

        // 重新获取验证码
        imgVCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image fetches a new one; getVCode disables the image while loading,
                // so repeated taps during a fetch do nothing.
                getVCode(mGoodsId);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            // Outside taps no longer close the dialog, so it ends through the cancel button, back
            // or a successful verify.
            getDialog().setCanceledOnTouchOutside(false);
        }
        // The first fetch runs here, after onCreateView has assigned the view fields that getVCode
        // and showLoading touch.
        getVCode(mGoodsId);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Pending requests with this tag are dropped before the cancellation is reported to the
        // target.
        RequestQueueManager.getInstance().clearRequest(TAG);
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * 主线程刷新Button enable
     */
    private void setBtnEnable(final View btn, final boolean bEnable) {

        // Posting to the UI thread lets the worker in getVCode call this; the null check covers
        // views that were never created.
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (btn != null) {
                    btn.setEnabled(bEnable);
                }
            }
        });
    }

    /**
     * 清空输入
     */
    private void clearInput() {

        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (editVCode != null) {
                    editVCode.setText("");
                }
            }
        });
    }

    /**
     * 获取验证码
     * @param goodsId 商品ID
     */
    private void getVCode(String goodsId) {

        // Both controls are disabled until the finally block below, so no second fetch starts and
        // no code is submitted with a stale tsort.
        setBtnEnable(btnSubmit, false);

        setBtnEnable(imgVCode, false);

        // showLoading changes views directly instead of posting, unlike the other helpers.
        showLoading();

        String requestUrl = "https://vcode.shop.example/getmode/cn?product=" + goodsId + "&m=2";

        // Storage is added only for values other than -1 and 0, e.g. 5 appends "&storage=5".
        if (mWarehost != -1 && mWarehost != 0) {
            requestUrl += ("&storage=" + mWarehost);
        }

        if (!TextUtils.isEmpty(mSource)) {
            requestUrl += ("&source=" + mSource);
        }

        final String url = requestUrl;

        // The blocking wait below runs on this queue, so the main thread is never held while the
        // image loads.
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {

            @Override
            public void run() {

                RequestFuture<JSONObject> future = RequestFuture.newFuture();

                ShopBigTapJSONRequest request = ShopBigTapJSONRequest.builder()
                        .setTag(TAG)
                        .setUrl(url)
                        .setMethod(Request.Method.GET)
                        .setShouldCache(false)
                        .setGzipEnabled(false)
                        .setClass(JSONObject.class)
                        .setListner(future).build();

                RequestQueueManager.getInstance().addRequest(request);

                try {
                    JSONObject response;
                    // Each round waits one request timeout, and a timeout just starts the next
                    // round. The loop ends with a response, with a CancellationException once the
                    // request reports canceled, or with any other exception from get.
                    while (true) {
                        if (request.isCanceled()) {
                            throw new CancellationException();
                        }
                        try {
                            response = future.get(request.getTimeoutMs(), TimeUnit.MILLISECONDS);
                            break;
                        } catch (TimeoutException timeout) {
                            // 请求仍在进行，继续等待
                        }
                    }
                    BigtapVcodeInfo vecodeInfo = BigtapVcodeInfo.fromJson(response);

                    // A malformed Base64 string makes decode throw IllegalArgumentException, which
                    // lands in the catch below and shows the refresh icon.
                    byte[] decode = Base64.decode(vecodeInfo.getD(), Base64.DEFAULT);

                    // decodeByteArray returns null when the bytes are not a decodable image; the
                    // UI runnable then shows the refresh icon.
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);

                    // Written on the worker thread and read by the submit click; each fetch
                    // replaces it, so the verify request carries the value from the newest image.
                    tsort = vecodeInfo.getT();

                    final String tip = vecodeInfo.getQ();

                    // 在主线程刷新数据
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The views can be null when the dialog is torn down before the
                            // response arrives.
                            if (txtTip == null || imgVCode == null) {
                                return;
                            }

                            if (!TextUtils.isEmpty(tip)) {
                                showTip(tip);
                            }

                            if (bitmap != null) {
                                imgVCode.setScaleType(ImageView.ScaleType.FIT_XY);
                                imgVCode.setImageBitmap(bitmap);
                            } else {
                                showFresh();
                            }
                        }
                    });

                } catch (Exception e) {

                    // Cancellation, a request error delivered through the future, and decode
                    // failures all end here with the refresh icon and failure text.
                    showFresh();

                } finally {

                    // The finally block runs on success and failure alike, so the spinner is
                    // always hidden and both controls re-enabled. It is posted after the success
                    // runnable, so the new image is set before the image view becomes visible
                    // again.
                    AndroidUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            setBtnEnable(btnSubmit, true);
                            setBtnEnable(imgVCode, true);
                        }
                    });
                }
            }
        });
    }

    /**
     * 显示刷新UI
     */
    private void showFresh() {

        // The image view shows a refresh icon instead of a code; it is re-enabled afterwards, so
        // tapping it retries the fetch.
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (txtTip != null) {
                    txtTip.setText("验证码获取失败");
                }

                if (imgVCode != null) {
                    imgVCode.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imgVCode.setImageResource(R.drawable.addcart_vcode_icon_refresh);
                }
            }
        });
    }

    /**
     * 显示验证码提示，带颜色时按指定颜色显示
     */
    private void showTip(final String tip) {

        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (txtTip == null || TextUtils.isEmpty(tip)) {
                    return;
                }

                // 不带颜色时直接显示
                if (!tip.contains("_#")) {
                    txtTip.setText(tip);
                    return;
                }

                try {

                    // "abc_#FF0303" splits into "abc" and "#FF0303"; a tip with any other number
                    // of underscores gives a different length and falls back to the raw tip.
                    String[] split = tip.split("_");

                    String message = null;

                    String hexColor = null;

                    if (split.length == 2) {
                        message = split[0];
                        hexColor = split[1];
                    }

                    if (TextUtils.isEmpty(message) || TextUtils.isEmpty(hexColor)) {
                        txtTip.setText(tip);
                        return;
                    }

                    // The message is inserted into a string resource, and the span below assumes
                    // it starts at character 4 of the formatted text.
                    String format = getContext().getString(R.string.addcart_bigtap_vecode4_tip, message);

                    final SpannableStringBuilder sp = new SpannableStringBuilder(format);

                    // The span covers message.length() characters from index 4, e.g. "abc" colors
                    // indexes 4 to 6. A range past the end or a color that parseColor rejects
                    // throws, and the catch shows the raw tip.
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor(hexColor)), 4, 4 + message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    txtTip.setText(sp);

                } catch (Exception e) {
                    txtTip.setText(tip);
                }
            }
        });

    }

    /**
     * 验证验证码是否有效
     * @param vcode 用户输入的验证码
     */
    private void verifVEcodeRequest(final String goodsId, final String vcode, final String tsort) {

        // Only the typed code is URI-encoded, so characters such as & or spaces in it cannot split
        // the query.
        String requestUrl = "https://vcode.shop.example/getmode/cn?product=" + goodsId + "&vecode=" + Uri.encode(vcode) + "&tsort=" + tsort + "&m=2";

        if (mWarehost != -1 && mWarehost != 0) {
            requestUrl += ("&storage=" + mWarehost);
        }

        ShopBigTapJSONRequest bigTapJSONRequest = ShopBigTapJSONRequest.builder()
                .setTag(TAG)
                .setUrl(requestUrl)
                .setMethod(Request.Method.GET)
                .setShouldCache(false)
                .setGzipEnabled(false)
                .setClass(JSONObject.class)
                .setListner(new Response.SimpleListener<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject response, boolean fromCache) {

                        BigtapVcodeInfo vcodeInfo = BigtapVcodeInfo.fromJson(response);

                        // Codes 0 and 2 each toast, clear the input and fetch a new image, while
                        // any other code leaves the dialog as it is.
                        if (vcodeInfo.getCode() == 1) { // 验证码正确

                            // The target gets RESULT_OK first; dismiss does not go through
                            // onCancel, so no RESULT_CANCELED follows.
                            BigtapVcodeV4DialogFragment.this.notifyVerfiySuccess(vcode, tsort);

                            dismiss();

                        } else if (vcodeInfo.getCode() == 0) { // 验证码输入错误

                            ToastUtil.show("验证码输入错误");

                            clearInput();

                            getVCode(mGoodsId);

                        } else if (vcodeInfo.getCode() == 2 ) { // 验证码过期

                            ToastUtil.show("验证码过期");

                            clearInput();

                            getVCode(mGoodsId);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);

                        // A failed request is handled like a wrong entry: input cleared and a
                        // fresh image fetched for the same goods id.
                        ToastUtil.show("验证码失效");

                        clearInput();

                        getVCode(goodsId);
                    }
                }).build();

        RequestQueueManager.getInstance().addRequest(bigTapJSONRequest);
    }

    /**
     * 验证成功回调
     */
    private void notifyVerfiySuccess(String vcode, String tsort) {

        // Without a target fragment the success is not reported, but the caller still dismisses
        // the dialog.
        Fragment fragment = getTargetFragment();

        if (fragment != null) {

            Intent intent = new Intent();
            intent.putExtra("vcode", vcode);
            intent.putExtra("tsort", tsort);

            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    /**
     * INVISIBLE keeps the image's space in the layout while the spinner shows, and dismissLoading
     * reverses both changes, hiding the spinner with GONE.
     */
    private void showLoading() {
        if (imgVCode != null) {
            imgVCode.setVisibility(View.INVISIBLE);
        }

        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoading() {
        if (imgVCode != null) {
            imgVCode.setVisibility(View.VISIBLE);
        }

        if (mLoadingProgress != null) {
            mLoadingProgress.setVisibility(View.GONE);
        }
    }
}
