/*
 * Shows a sliding-puzzle captcha in a dialog and hands the user's answer back to the target
 * fragment. getVcodeInfo posts a request, createVCode downloads three images on a background queue
 * and reorders the tiles of two of them, and showVCode lays them out on the UI thread with the
 * third as the draggable piece. While the user drags the main SeekBar, seekPath records touch
 * events into a bounded queue, and a second, disabled SeekBar mirrors the progress to move the
 * piece. On release, verifyCode packs the events, the hash and the piece's image x into a Base64
 * protobuf and delivers it with RESULT_OK.
 */
package com.xiaomi.shop.lib.addcart.addcart.vcode.sliding;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.RequestCreator;
import com.xiaomi.shop.lib.addcart.R;
import com.xiaomi.shop.lib.addcart.internal.BaseDialogFragment;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Coder;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.PicUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

public class SlidingCodeDialogFragment extends BaseDialogFragment {
    private SeekBar seekbar;
    private SeekBar seekSmall;
    private ImageView imgBig, imgOriginal;
    private View mLoading, btnFresh;
    private TextView mSeekbarText, mTxtTip;
    private FrameLayout viewTouchParent;
    /**
     * bitmapSize and thumeScreenWidth are only defaults; showVCode overwrites them with the loaded
     * image's source width and the piece's on-screen width, which verifyCode uses to convert
     * progress into an image x.
     */
    private int
            seekScreenWidht = DensityUtil.dip2px(300),
            thumeScreenWidth = DensityUtil.dip2px(25),
            markSize = 50,
            bitmapSize = 250;
    /**
     * Set only after a successful response and cleared on request error; verifyCode dismisses
     * without a result while it is null.
     */
    VSCode.CaptchaData mCurData;
    SimpleAction lastAction;
    Handler mHandler;
    Runnable mRunnable;
    /**
     * Holds at most 50 recorded touch events; seekPath drops the oldest when full, and verifyCode
     * reads and then clears the queue.
     */
    Queue<ActionEvent.Action> vActions = new LinkedBlockingDeque<>(50);
    private ShopJSONRequest mRequest;
    private View mLoadingContainer;
    /**
     * Milliseconds between the steps of the return animation in playAni.
     */
    int stepTime = 10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.addcart_dialog_sliding, null);
        viewTouchParent = (FrameLayout) rootView.findViewById(R.id.fvip_dialog_v6_imgParent);
        imgBig = (ImageView) rootView.findViewById(R.id.big_img);
        mTxtTip = (TextView) rootView.findViewById(R.id.loading_tip);
        mLoading = rootView.findViewById(R.id.loading);
        seekSmall = (SeekBar) rootView.findViewById(R.id.seekbar_small_img);
        imgOriginal = (ImageView) rootView.findViewById(R.id.original_img);
        btnFresh = rootView.findViewById(R.id.fvip_diglog_v6_btnRefresh);
        mLoadingContainer = rootView.findViewById(R.id.loading_container);
        btnFresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVcodeInfo();
            }
        });
        mSeekbarText = (TextView) rootView.findViewById(R.id.seekbar_text);
        seekbar = (SeekBar) rootView.findViewById(R.id.fvip_diglog_v6_seekbar);

        // The touch listener sees every raw event before the SeekBar does, so each one is recorded
        // by seekPath even when it does not change the progress.
        seekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekPath(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Verification runs 200 ms after release, which leaves time for the ACTION_UP
                    // record that seekPath posts to the background queue to be added before
                    // vActions is read.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verifyCode();
                        }
                    }, 200);
                    // Returning true consumes the release so the SeekBar does not receive it;
                    // other events return false and still drive the bar normally.
                    return true;
                }
                return false;
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekSmall != null) {
                    // seekSmall is disabled and only follows the main bar; both have a max of 100,
                    // so the same progress value puts the piece at the same fraction of the track.
                    seekSmall.setProgress(progress <= 0 ? 0 : progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a drag swaps the unscrambled full image for the background in imgBig
                // plus the piece, and cancels any pending return animation.
                if (imgOriginal != null) {
                    imgOriginal.setVisibility(View.GONE);
                }
                if (seekSmall != null) {
                    seekSmall.setVisibility(View.VISIBLE);
                }
                if (imgBig != null) {
                    imgBig.setVisibility(View.VISIBLE);
                }
                if (mSeekbarText != null) {
                    mSeekbarText.setVisibility(View.GONE);
                }
                if (mHandler != null && mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekSmall.setEnabled(false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
        getVcodeInfo();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mRequest != null) {
            mRequest.cancel();
        }
        if (mHandler != null) {
            if (null != mRunnable) {
                mHandler.removeCallbacks(mRunnable);
                mRunnable = null;
            }
            mHandler = null;
        }

        if(getTargetFragment()!=null){
            getTargetFragment().onActivityResult(getTargetRequestCode(),
                    Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Resets the UI for a new request: progress back to 0, both bars disabled and the refresh
     * button hidden until images or an error arrive.
     */
    private void loading() {
        mLoadingContainer.setVisibility(View.VISIBLE);
        if (mTxtTip != null) {
            mTxtTip.setText("拼图加载中...");
        }
        if (mLoading != null) {
            mLoading.setVisibility(View.VISIBLE);
        }
        if (seekSmall != null) {
            seekSmall.setVisibility(View.INVISIBLE);
        }
        if (imgBig != null) {
            imgBig.setVisibility(View.GONE);
        }
        if (seekbar != null) {
            seekbar.setProgress(0);
            seekbar.setEnabled(false);
        }
        if (seekSmall != null) {
            seekSmall.setEnabled(false);
        }
        btnFresh.setVisibility(View.INVISIBLE);
        mSeekbarText.setVisibility(View.VISIBLE);
    }


    /**
     * Called on first display and on each refresh tap. A response with captcha data goes on to
     * createVCode; a missing body or a network error both end in showError.
     */
    public void getVcodeInfo() {
        loading();
        mRequest = ShopJSONRequest.builder().setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "shopping/getsvcode")
                .addParams("app_others", DeviceUtil.getDToken())
                .setShouldCache(false).setMethod(Request.Method.POST)
                .setClass(VSCode.class).setGzipEnabled(false)
                .setListner(new Response.Listener<VSCode>() {
                    @Override
                    public void onSuccess(VSCode vSCode, boolean isResponse) {
                        if (vSCode != null && vSCode.captcha_data != null) {
                            mCurData = vSCode.captcha_data;
                            String hash = vSCode.captcha_data.hash;
                            String img0 = vSCode.captcha_data.img0;
                            String img1 = vSCode.captcha_data.img1;
                            String img2 = vSCode.captcha_data.img2;
                            int height = vSCode.captcha_data.height;
                            Integer[] vPos = vSCode.captcha_data.pos;
                            createVCode(img0, img1, img2, vPos, hash, height);
                        } else {
                            showError();
                        }
                        return;
                    }

                    @Override
                    public void onError(VolleyError e) {
                        mCurData = null;
                        showError();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFinish() {

                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(mRequest);
    }

    /**
     * Runs on the background stage queue because Picasso's get() loads synchronously and may not
     * be called on the main thread. Both img0 and img1 are unscrambled using vPos in two rows, and
     * img2, the piece, is used as is. If vPos is null nothing is shown and the loading view stays;
     * an IOException from any download shows the error state.
     */
    public void createVCode(final String imgUrl0, final String imgUrl1, final String imgUrl2, final Integer[] vPos, final String hash, final int height) {
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {

                RequestCreator mRequestCreator = PicUtil.getInstance().load(imgUrl0);
                RequestCreator mRequestCreator1 = PicUtil.getInstance().load(imgUrl1);
                RequestCreator mRequestCreator2 = PicUtil.getInstance().load(imgUrl2);

                try {
                    Bitmap bitmap0 = mRequestCreator.get();
                    Bitmap bitmapOr = mRequestCreator1.get();
                    Bitmap bitmapS = mRequestCreator2.get();
                    int w = bitmap0.getWidth();
                    int h = bitmap0.getHeight();
                    int wMix = bitmapOr.getWidth();
                    int hMix = bitmapOr.getHeight();
                    if (vPos != null) {
                        Bitmap bitmapB = revertImg(w, h, vPos, 2, bitmap0);
                        Bitmap bitmapOrR = revertImg(wMix, hMix, vPos, 2, bitmapOr);
                        showVCode(bitmapOrR, bitmapB, bitmapS, height);
                    }
                } catch (IOException e) {
                    showError();
                }
            }
        });
    }


    /**
     * All three images are scaled so the first bitmap's width maps to 300dp, and every other size
     * derives from that ratio. For example, with dip2px(300) = 900 and a 300px-wide bitmapB, a
     * height of 80 gives a topMargin of 900 * 80 / 300 = 240, and a 60x60 piece becomes 180x180 on
     * screen.
     */
    private void showVCode(final Bitmap bitmapB, final Bitmap bitmapOr, final Bitmap bitmapS, final int height) {
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been detached while the images were loading; without a
                // context the resources for the thumb drawable cannot be fetched.
                if (getContext() == null) {
                    return;
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dip2px(300), (DensityUtil.dip2px(300)) * bitmapB.getHeight() / bitmapB.getWidth());
                imgBig.setLayoutParams(params);
                imgBig.setImageBitmap(bitmapB);
                // The first bitmap stays hidden until a drag starts (see onStartTrackingTouch),
                // while the second is shown immediately in imgOriginal.
                imgBig.setVisibility(View.GONE);

                bitmapSize = bitmapB.getWidth();

                params = new FrameLayout.LayoutParams(DensityUtil.dip2px(300), (DensityUtil.dip2px(300)) * bitmapS.getHeight() / bitmapB.getWidth());
                // height is the piece's top offset in source pixels, scaled here so the piece bar
                // sits over the matching row of the background.
                params.topMargin = (DensityUtil.dip2px(300)) * height / bitmapB.getWidth();
                params.gravity = Gravity.CENTER_HORIZONTAL;
                seekSmall.setLayoutParams(params);
                seekSmall.setVisibility(View.INVISIBLE);

                int qkWidth = (DensityUtil.dip2px(300)) * bitmapS.getWidth() / bitmapB.getWidth();
                int qkHeight = (DensityUtil.dip2px(300)) * bitmapS.getHeight() / bitmapB.getWidth();
                Drawable thumb = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmapS, qkWidth, qkHeight, true));
                thumb.setFilterBitmap(true);
                thumb.setBounds(0, 0, qkWidth, qkHeight);
                seekSmall.setThumb(thumb);
                // A zero thumb offset lets the piece travel from the bar's left edge to width
                // minus piece width, which is the range verifyCode assumes.
                seekSmall.setThumbOffset(0);

                markSize = bitmapS.getWidth();
                thumeScreenWidth = qkWidth;

                params = new FrameLayout.LayoutParams(DensityUtil.dip2px(300), (DensityUtil.dip2px(300)) * bitmapOr.getHeight() / bitmapOr.getWidth());
                imgOriginal.setLayoutParams(params);
                imgOriginal.setScaleType(ImageView.ScaleType.FIT_XY);
                imgOriginal.setImageBitmap(bitmapOr);
                imgOriginal.setVisibility(View.VISIBLE);

                mSeekbarText.setVisibility(View.VISIBLE);

                mLoadingContainer.setVisibility(View.GONE);
                btnFresh.setVisibility(View.VISIBLE);
                seekbar.setMax(100);
                seekSmall.setMax(100);

                // Only the main bar becomes enabled; seekSmall stays disabled so it moves only
                // through onProgressChanged.
                seekbar.setEnabled(true);
            }
        });
    }

    // Cuts the scrambled image into tiles and redraws them in the order given by vPos.
    private Bitmap revertImg(int w, int h, Integer[] vPos, int col, Bitmap drawBitmap) {
        List<Bitmap> bitmaps = new ArrayList<>();
        // Tiles lie in col rows of vPos.length / col each; the "* 2" assumes col is 2. For
        // example, with 10 entries, w = 300 and h = 100, wEach = 300 / 10 * 2 = 60, hEach = 50 and
        // hPos = 5.
        int wEach = w / vPos.length * 2;
        int hEach = h / col;

        int hPos = vPos.length / col;
        for (int i = 0; i < vPos.length; i++) {
            // Tile i is cut left to right along the top row for i < hPos, then along the second
            // row, at y = hEach.
            bitmaps.add(Bitmap.createBitmap(drawBitmap, i < hPos ? wEach * i : (i - hPos) * wEach, i < hPos ? 0 : hEach, wEach, hEach));
        }
        Bitmap newMix = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas bCanvas = new Canvas(newMix);
        for (int i = 0; i < bitmaps.size(); i++) {
            // Slot i receives tile vPos[i], so in the example vPos[0] = 7 draws the tile cut from
            // the second row at x = 120 into the top-left slot.
            bCanvas.drawBitmap(bitmaps.get(vPos[i]), i < hPos ? wEach * i : (i - hPos) * wEach, i < hPos ? 0 : hEach, null);
        }
        return newMix;
    }

    private void showError() {
        // Posted to the UI thread because it is also reached from the background stage queue in
        // createVCode.
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (mTxtTip != null) {
                    mTxtTip.setText("验证码获取失败,请刷新重试");
                }
                if (mLoading != null) {
                    mLoading.setVisibility(View.INVISIBLE);
                }
                if (btnFresh != null) {
                    btnFresh.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * With progress above 5 the bar animates back to 0 through playAni; otherwise it snaps
     * straight to 0.
     */
    private void resetImgPos() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    playAni();
                }
            };
        }
        if (null != mHandler && null != mRunnable) {
            mHandler.removeCallbacks(mRunnable);
        }
        if (seekbar != null && seekbar.getProgress() > 5) {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            playAni();
        } else if (seekbar != null && seekbar.getProgress() <= 5) {
            seekbar.setProgress(0);
            seekSmall.setProgress(0);
        }

    }

    /**
     * Each step lowers progress by dip2px(1) and reposts mRunnable after stepTime ms, until
     * progress would drop to zero or below and is set to 0.
     */
    private void playAni() {
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (seekbar.getProgress() >= 0 && seekbar != null && seekSmall != null) {
                    int markMove = seekbar.getProgress() - DensityUtil.dip2px(1);
                    if (markMove <= 0) {
                        seekbar.setProgress(0);
                        return;
                    }
                    seekbar.setProgress(markMove <= 0 ? 0 : markMove);

                    mHandler.postDelayed(mRunnable, stepTime);
                }

            }
        });
    }


    /**
     * Skips an event that repeats the previous action type at nearly the same x, so a stationary
     * finger does not fill the 50-slot queue.
     */
    private void seekPath(final MotionEvent event) {
        if (event == null) {
            return;
        }
        if (lastAction == null) {
            lastAction = new SimpleAction();
        }
        if (event.getAction() == lastAction.getAction() && (Math.abs
                (lastAction.getX() - event.getX()) < 0.001f)) {
            return;
        }
        lastAction.setAction(event.getAction());
        lastAction.setX(event.getX());
        // Values are copied out on the UI thread before posting, because the framework may recycle
        // the MotionEvent once dispatch returns. costTime is milliseconds since the gesture's down
        // event.
        final int type = event.getAction();
        final float eventX = event.getX();
        final float eventY = event.getY();
        final long costTime = event.getEventTime() - event.getDownTime();
        AndroidUtil.sStageQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                ActionEvent.Action action = ActionEvent.Action.newBuilder()
                        .setType(type)
                        .setX(eventX)
                        .setY(eventY)
                        .setCostTime(costTime).build();
                // When the queue is full, the oldest event is removed so the newest is always
                // kept.
                if (!vActions.offer(action)) {
                    vActions.poll();
                    vActions.offer(action);
                }
            }
        });
    }


    /**
     * Remembers the last recorded action type and x for the duplicate check in seekPath; it is
     * reset to null after each verification.
     */
    class SimpleAction {
        public float x;
        public int action;

        public int getAction() {
            return action;
        }

        public float getX() {
            return x;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setX(float x) {
            this.x = x;
        }
    }


    private void verifyCode() {
        // Without captcha data or recorded events there is nothing to submit, so the dialog closes
        // and the target receives no result.
        if (seekSmall == null || mCurData == null) {
            dismiss();
            return;
        }
        if (vActions == null || vActions.size() == 0) {
            dismiss();
            return;
        }
        // Maps progress to the piece's left edge in source-image pixels. For example, progress 50
        // of 100 on a 900px bar with a 150px piece and bitmapSize 300 gives 0.5 * 750 * 300 / 900
        // = 125.
        float x = seekSmall.getProgress()
                / (float) (seekSmall.getMax())
                * (seekSmall.getMeasuredWidth() - thumeScreenWidth) * bitmapSize / seekSmall.getMeasuredWidth();
        byte[] vcodeText = ActionEvent.SlipCode.newBuilder().
                addAllLine(vActions)
                .setHash(mCurData.hash)
                .setX((int) x).build().toByteArray();
        String vcode = Coder.encodeBase64(vcodeText);

        // Recorded state is cleared so a later attempt starts with an empty event path.
        lastAction = null;
        if (vActions != null) {
            vActions.clear();
        }

        Fragment targetFragment = getTargetFragment();
        if(targetFragment!=null){
            Intent mIntent = new Intent();
            mIntent.putExtra("vcode", vcode);
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, mIntent);
        }
    }
}
