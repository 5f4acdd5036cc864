/*
 * Shows a dialog with an image-tap verification challenge and reports the result to the target
 * fragment. getVCode fetches challenge data, and createVCode downloads and crops the picture on a
 * background queue. showVCode and createTouchView then lay it out on the UI thread under a
 * TouchView overlay. Once the required number of taps is collected, verifVEcodeRequest submits
 * them. Success sends the tap string and tsort back through onActivityResult; a wrong, expired or
 * failed answer loads a new challenge. Every request carries TAG, so cancelling the dialog drops
 * any in-flight ones.
 */
package com.xiaomi.shop.lib.addcart.bigtap.vcode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.lib.addcart.R;
import com.xiaomi.shop.lib.addcart.bigtap.ShopBigTapJSONRequest;
import com.xiaomi.shop.lib.addcart.internal.BaseDialogFragment;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public class BigtapVcodeV5DialogFragment extends BaseDialogFragment{

    /**
     * Used both to tag each request and to clear them all in onCancel.
     */
    private static final String TAG = "BigtapVcodeV5DialogFragment";

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String EXTRA_GOODS_ID = "goods_id";
    private static final String EXTRA_WAREHOST = "ware_host";
    private static final String EXTRA_SOURCE = "source";

    /**
     * Values -1 and 0 mean no storage parameter is sent with requests.
     */
    private int mWarehost;
    private String mGoodsId;
    private String mSource;

    private RelativeLayout mDialogView;
    protected ImageView imgBig;
    protected ImageView imgSmall;
    protected TextView txtL;
    protected TextView txtR;
    protected FrameLayout viewTouchParent;
    /**
     * The tap overlay for the current challenge; it is replaced with a new instance each time a
     * challenge is shown.
     */
    TouchView mTouchView;
    protected View btnFresh;

    /**
     * Arguments go through the Bundle so they survive fragment re-creation; onCreate copies them
     * into fields.
     */
    public static BigtapVcodeV5DialogFragment newInstance(String goodsId
            , int warehost, String source) {
        BigtapVcodeV5DialogFragment fragment = new BigtapVcodeV5DialogFragment();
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
        Bundle extras = getArguments();
        if (extras != null) {
            mGoodsId = extras.getString(EXTRA_GOODS_ID);
            mWarehost = extras.getInt(EXTRA_WAREHOST);
            mSource = extras.getString(EXTRA_SOURCE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the dialog window supplies the container.
        View v = inflater.inflate(R.layout.addcart_dialog_bigtap_vcode5, null);

        mDialogView = v.findViewById(R.id.bigtap_dialog_view);
        imgBig = v.findViewById(R.id.bigtap_dialog_v5_imgBig);
        imgSmall = v.findViewById(R.id.bigtap_diglog_v5_imgSmall);
        txtL = v.findViewById(R.id.bigtap_diglog_v5_txtL);
        txtR = v.findViewById(R.id.bigtap_diglog_v5_txtR);
        viewTouchParent = v.findViewById(R.id.bigtap_dialog_v5_touchParent);
        btnFresh = v.findViewById(R.id.bigtap_diglog_v5_viewRefresh);
        v.findViewById(R.id.bigtap_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through cancel() rather than dismiss() so onCancel runs and the target gets
                // RESULT_CANCELED.
                getDialog().cancel();
            }
        });

        btnFresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button reloads the challenge for the same goods id.
                getVCode(mGoodsId);
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            // Outside taps are ignored so the only ways to close are cancel, success or back.
            getDialog().setCanceledOnTouchOutside(false);
        }
        // The first challenge is requested here, after the views from onCreateView exist.
        getVCode(mGoodsId);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Drops pending fetch and verify requests so their callbacks do not update a closed
        // dialog.
        RequestQueueManager.getInstance().clearRequest(TAG);
        if (getTargetFragment() != null) {
            Fragment target = getTargetFragment();
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Puts the UI into a waiting state before a fetch. It returns early if the views are not
     * created yet.
     */
    private void loading() {
        if (txtL == null || txtR == null) {
            return;
        }
        imgSmall.setVisibility(View.GONE);
        txtR.setVisibility(View.GONE);
        txtL.setText("验证码获取中...");
        imgBig.setImageResource(R.color.allE);
        // Hidden until the request finishes; onFinish or showError shows it again, so refresh
        // cannot be pressed twice mid-request.
        btnFresh.setVisibility(View.INVISIBLE);

        if (mTouchView != null) {
            clearTouchPoint();
            // Disabled so taps made while a new picture loads are not counted against the old
            // challenge.
            mTouchView.setEnabled(false);
        }
    }

    protected void getVCode(String goodsId) {
        // With no goods id, no request is sent and the loading state is not entered.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        loading();
        String requestUrl = "https://tp.hd.mi.com/getmode/cn?product="
                + goodsId + "&m=2";
        // Optional parameters: storage only for a real warehouse value, source only when
        // non-empty.
        if(mWarehost != -1 && mWarehost != 0){
            requestUrl += "&storage=" + mWarehost;
        }
        if(!TextUtils.isEmpty(mSource)){
            requestUrl += "&source=" + mSource;
        }
        ShopBigTapJSONRequest req = ShopBigTapJSONRequest.builder()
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
                        // A response without an image URL in getD() is treated as a failed fetch.
                        if(vcodeInfo == null || TextUtils.isEmpty(vcodeInfo.getD())){
                            showError();
                            return;
                        }

                        createVCode(vcodeInfo);
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                        showError();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (btnFresh != null) {
                            btnFresh.setVisibility(View.VISIBLE);
                        }
                    }
                })
                .build();

        RequestQueueManager.getInstance().addRequest(req);
    }

    /**
     * Submits the tapped coordinates. The reply code is 1 for success, 0 for a wrong answer and 2
     * for an expired challenge; any other code leaves the dialog as it is. Unlike getVCode, no
     * source parameter is added.
     */
    private void verifVEcodeRequest(final String goodsId, final String vecode, final String tsort) {
        String requestUrl = "https://tp.hd.mi.com/getmode/cn?product="
                + goodsId + "&" + "vecode=" + vecode + "&tsort=" + tsort
                + "&m=2";
        if(mWarehost != -1 && mWarehost != 0){
            requestUrl += "&storage=" + mWarehost;
        }
        ShopBigTapJSONRequest req = ShopBigTapJSONRequest.builder()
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

                        if(vcodeInfo.getCode() == 1){
                            // The target is notified before dismiss so the result is delivered
                            // while the fragment is still attached.
                            notifyVerfiySuccess(vecode, tsort);
                            dismiss();
                        }else if(vcodeInfo.getCode() == 0){
                            ToastUtil.show("验证码输入错误");
                            clearTouchPoint();
                            // Tap points are cleared and a fresh challenge is requested, since a
                            // challenge cannot be retried.
                            getVCode(mGoodsId);
                        }else if(vcodeInfo.getCode() == 2) {
                            ToastUtil.show("验证码过期");
                            clearTouchPoint();
                            getVCode(mGoodsId);
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                        ToastUtil.show("验证码失效");
                        clearTouchPoint();
                        // A network failure also discards the challenge and loads a new one.
                        getVCode(goodsId);
                    }
                })
                .build();

        RequestQueueManager.getInstance().addRequest(req);
    }

    /**
     * Passes the submitted tap string and tsort back as "vcode" and "tsort" extras with RESULT_OK.
     * Nothing is sent if no target fragment was set.
     */
    private void notifyVerfiySuccess(String vecode, String tsort) {

        Fragment target = getTargetFragment();

        if (target != null) {
            Intent data = new Intent();
            data.putExtra("vcode", vecode);
            data.putExtra("tsort", tsort);
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
    }

    /**
     * May be called from the background queue in createVCode, so the view updates are posted to
     * the UI thread.
     */
    private void showError() {
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (txtL != null) {
                    txtL.setText("验证码获取失败,请刷新重试");
                }
                if (btnFresh != null) {
                    btnFresh.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Both the image URL and the q descriptor are required; otherwise nothing is shown and the
     * loading state remains.
     */
    private void createVCode(final BigtapVcodeInfo vcodeInfo) {

        if (vcodeInfo == null || TextUtils.isEmpty(vcodeInfo.getD())
                || TextUtils.isEmpty(vcodeInfo.getQ())) {
            return;
        }

        // Runs off the main thread because the Picasso get() call below is a blocking download.
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                String vCodeImgUrl = vcodeInfo.getD();
                String tsort = vcodeInfo.getT();
                String q = vcodeInfo.getQ();
                // q is underscore-separated, e.g. "textA_textB_3_300x150_100x43" gives two label
                // texts, 3 taps, a 300x150 big image and a 100x43 small image. With fewer than 5
                // parts the default sizes apply, and with fewer than 3 the labels stay empty and
                // touchNum is 0.
                String[] split = q.split("_");

                try {
                    String text1 = "";
                    String text2 = "";
                    int touchNum = 0;
                    int bigWidth = 300, bigHeight = 150;
                    int smallWitdh = 100, smallHeight = 43;
                    if (split.length >= 3) {
                        text1 = split[0];
                        text2 = split[1];
                        touchNum = Integer.valueOf(split[2]);
                    }

                    if (split.length >= 5) {
                        String sizeStrB = split[3];
                        String sizeStrS = split[4];

                        // A malformed size such as "300" with no x throws, and the outer catch
                        // turns that into showError.
                        bigWidth = Integer.valueOf(sizeStrB.split("x")[0]);
                        bigHeight = Integer.valueOf(sizeStrB.split("x")[1]);
                        smallWitdh = Integer.valueOf(sizeStrS.split("x")[0]);
                        smallHeight = Integer.valueOf(sizeStrS.split("x")[1]);
                    }

                    Bitmap picBitmap;
                    RequestCreator requestCreator;
                    requestCreator = PicUtil.getInstance().load(vCodeImgUrl);
                    try {
                        picBitmap = requestCreator.get();
                    } catch (IOException e) {
                        showError();
                        return;
                    }

                    if (picBitmap == null) {
                        showError();
                        return;
                    }

                    int picWidth = picBitmap.getWidth();
                    int picHeight = picBitmap.getHeight();

                    // The picture holds the big image on top and the small one below it
                    Bitmap bigPic = Bitmap.createBitmap(picBitmap, 0, 0, bigWidth, bigHeight);
                    Bitmap smallPic = Bitmap.createBitmap(picBitmap, 0, bigHeight, smallWitdh, smallHeight);
                    bitmap = bigPic;
                    // createBitmap can return its source unchanged when the region covers the
                    // whole bitmap. The source is recycled only when it is distinct from both
                    // crops.
                    if (picBitmap != null && picBitmap != smallPic && picBitmap != bitmap) {
                        picBitmap.recycle();
                    }

                    showVCode(text1, text2, smallPic, bitmap, touchNum, tsort);
                } catch (Exception e) {
                    showError();
                }
            }
        });
    }

    /**
     * Sizes the images to fixed dp widths while keeping the picture's aspect ratio, and grows the
     * dialog by their heights.
     */
    private void showVCode(final String text1, final String text2, final Bitmap smallPic, final Bitmap bigPic, final int touchNum, final String tsort) {
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(text1) && txtL != null) {
                    txtL.setText(text1);
                }
                if (!TextUtils.isEmpty(text2) && txtR != null) {
                    txtR.setText(text2);
                    txtR.setVisibility(View.VISIBLE);
                }

                // Base height for the non-image parts of the dialog; each image's scaled height is
                // added below.
                float dialogHeight = DensityUtil.dip2px(130);
                // 设置小图
                if (smallPic != null && imgSmall != null && smallPic.getWidth() != 0) {
                    imgSmall.setImageBitmap(smallPic);
                    int small_L_W = imgSmall.getMeasuredWidth();
                    float small_P = (float) (smallPic.getHeight()) / (float) (smallPic.getWidth());
                    // Example: a 100x43 small picture gives ratio 0.43; if dip2px(72) returns 144,
                    // the height is about 61.9 px.
                    float sH = DensityUtil.dip2px(72) * small_P;
                    imgSmall.setLayoutParams(new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(72), (int) sH));
                    dialogHeight += sH;
                    imgSmall.setVisibility(View.VISIBLE);
                }

                // 设置大图
                if (bigPic != null && imgBig != null && imgBig.getWidth() != 0) {
                    imgBig.setImageBitmap(bigPic);
                    int bH = imgBig.getMeasuredWidth();
                    float big_P = (float) (bigPic.getHeight()) / (float) (bigPic.getWidth());
                    // Example: a 300x150 big picture gives ratio 0.5; if dip2px(300) returns 600,
                    // the height is 300 px. With the figures above the dialog becomes 260 + 61.9 +
                    // 300, truncated to 621 px.
                    float bH_2 = DensityUtil.dip2px(300) * big_P;
                    imgBig.setLayoutParams(new FrameLayout.LayoutParams(
                            DensityUtil.dip2px(300), (int) bH_2));
                    dialogHeight += bH_2;
                }
                if (mDialogView != null) {
                    mDialogView.setLayoutParams(new FrameLayout.LayoutParams(
                            DensityUtil.dip2px(320), (int) dialogHeight));
                }
                // The overlay takes imgBig's measured size, while the picture's pixel size is
                // passed separately for coordinate mapping.
                createTouchView(bigPic, touchNum, imgBig.getMeasuredWidth(), imgBig.getMeasuredHeight(), tsort);
            }
        });
    }

    private void clearTouchPoint() {
        if (mTouchView != null) {
            mTouchView.clearTouch();
        }
    }

    /**
     * Replaces any previous overlay so only one TouchView, with a fresh tap count, sits over the
     * image.
     */
    private void createTouchView(final Bitmap bitmap, int touchNum, int width, int height, final String tsort) {
        if (viewTouchParent == null || bitmap == null) {
            return;
        }
        if (mTouchView != null && viewTouchParent.indexOfChild(mTouchView) != -1) {
            viewTouchParent.removeView(mTouchView);
            mTouchView = null;
        }
        //设置icon
        mTouchView = new TouchView(getContext(), touchNum, R.drawable.addcart_vcode_icon_selected,
                bitmap.getWidth(), bitmap.getHeight(), new onTouchCallback() {

            @Override
            public void touchOver(ArrayList<TouchPoint> touchList) {
                // Builds "x,y" pairs joined by "_", truncating to int. Example: taps at (75.6,
                // 40.2) and (200.9, 10.0) give "75,40_200,10".
                String vecodeStr = "";
                for (TouchPoint point : touchList) {
                    if (point == null) {
                        continue;
                    }
                    // Compares by reference against the first element, so no separator comes
                    // before the first pair.
                    if (point != touchList.get(0)) {
                        vecodeStr += "_";
                    }
                    vecodeStr += (int) (point.x) + "," + (int) (point.y);
                }
                verifVEcodeRequest(mGoodsId, vecodeStr, tsort);
            }
        });

        mTouchView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        viewTouchParent.addView(mTouchView);
        mTouchView.setEnabled(true);
    }

    /**
     * x and y are in picture pixels for submission; pX and pY are in view pixels for drawing the
     * marker.
     */
    class TouchPoint {
        float x;
        float y;
        float pX;
        float pY;

        public TouchPoint(float x, float y, float pX, float pY) {
            this.x = x;
            this.y = y;
            this.pX = pX;
            this.pY = pY;
        }
    }

    /**
     * Collects up to touchNum taps, draws a marker at each one, and fires the callback once the
     * touchNum-th tap is counted.
     */
    class TouchView extends View {

        private ArrayList<TouchPoint> touchList = new ArrayList<>();
        private int touchNum = 1;
        private int iconId;
        /**
         * Counts every tap while a callback is set, including taps that were not stored; reset
         * only by clearTouch.
         */
        private int touchSum = 0;
        /**
         * Default of 1 keeps the mapping defined if the short constructor is used.
         */
        private float imgWidth = 1;
        private float imgHeight = 1;
        private onTouchCallback mTouchCallback;
        private float iconWidht = 1;
        private float iconHeight = 1;
        private Paint mPaint;
        private Bitmap iconBitmap;

        public TouchView(Context context) {
            super(context);
            initPaint();
        }

        public TouchView(Context context, int touchNum, int iconId, float imgWidth, float imgHeight, onTouchCallback callback) {
            super(context);
            // Fields must be set before initPaint, which decodes the icon from iconId.
            this.touchNum = touchNum;
            this.iconId = iconId;
            this.imgWidth = imgWidth;
            this.imgHeight = imgHeight;
            this.mTouchCallback = callback;
            initPaint();
        }

        public void setTouchNum(int touchNum) {
            this.touchNum = touchNum;
        }

        public void setTouchCallback(onTouchCallback mTouchCallback) {
            this.mTouchCallback = mTouchCallback;
        }

        private void initPaint() {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            iconBitmap = BitmapFactory.decodeResource(getResources(), iconId);
            iconWidht = iconBitmap.getWidth();
            iconHeight = iconBitmap.getHeight();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int vWidht = getWidth();
                    int vHeight = getHeight();
                    if (mTouchCallback != null) {
                        touchSum++;
                        // Taps past touchNum still increase touchSum but add nothing and do not
                        // fire the callback again.
                        if (touchSum <= touchNum) {

                            // Skipped before layout, when the view has no height; the tap is still
                            // counted.
                            if (vHeight > 0) {

                                // Map the touch from view coordinates to picture coordinates
                                touchList.add(new TouchPoint(
                                        imgWidth * event.getX() / vWidht,
                                        imgHeight * event.getY() / vHeight, event.getX(), event.getY()));

                            }
                            invalidate();
                        }

                        if (touchSum == touchNum) {
                            // Called once per round, on the exact count. A new round needs
                            // clearTouch to reset touchSum.
                            mTouchCallback.touchOver(touchList);
                        }
                    }
                    break;
            }
            // Consumes every event so the view keeps receiving later events in the gesture.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (touchList != null && touchList.size() > 0) {
                for (TouchPoint point : touchList) {
                    if (iconBitmap != null) {
                        // Offsets by half the icon size so the marker is centred on the tap point.
                        canvas.drawBitmap(iconBitmap, (point.pX - (iconWidht / 2)),
                                (point.pY - (iconHeight / 2)), mPaint);
                    }
                }
            }
            super.onDraw(canvas);
        }

        /**
         * Resets both the stored points and the counter, and redraws so the markers disappear.
         */
        public void clearTouch() {
            touchList.clear();
            touchSum = 0;
            invalidate();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (iconBitmap != null) {
                // The icon is released when the view leaves the window; onDraw then skips drawing
                // because iconBitmap is null.
                iconBitmap.recycle();
                iconBitmap = null;
            }
        }
    }

    /**
     * Receives the collected tap points once the required count is reached.
     */
    public interface onTouchCallback {
        void touchOver(ArrayList<TouchPoint> touchList);
    }
}
