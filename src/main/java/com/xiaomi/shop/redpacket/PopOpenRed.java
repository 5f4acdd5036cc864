/*
 * Dialog offering a packet to open. Tapping the open image checks login through the listener,
 * spins the image, and one second later reports the open with the session id that show(String,
 * String) stored. The button stays disabled from the tap until onFinish, a new show or dismiss
 * re-enables it. show and dismiss also stop and discard the spin, so the next tap builds a fresh
 * one. The title and description setters ignore empty input and keep the layout's text.
 */
package com.xiaomi.shop.redpacket;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.AndroidUtil;

import java.util.HashMap;

public class PopOpenRed extends RedPacketBaseDialog{

    private TextView mTxvRedTitle;
    private TextView mTxvRedDesc;
    private ImageView mOpenBtn;
    private AnimationComposer mAnimationController;
    private String mKeyWords;
    private String mSessionId;
    private OnRedPacketOpenListener mOnOpenListener;

    public PopOpenRed(Context context, OnRedPacketOpenListener onOpenListener) {
        super(context);
        mOnOpenListener = onOpenListener;
    }

    @Override
    protected View createView(Context context) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.npg_pop_open_red, null, false);
        mTxvRedTitle = (TextView) rootView.findViewById(R.id.txv_red_title);
        mTxvRedDesc = (TextView) rootView.findViewById(R.id.txv_red_desc);
        mOpenBtn = (ImageView) rootView.findViewById(R.id.pop_open_red_roll_view);
        mOpenBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When a listener reports no login, the tap is ignored entirely: no event, no
                // spin, no callback. A null listener skips this check.
                if (mOnOpenListener != null && !mOnOpenListener.hasLogin()) {
                    return;
                }
                StatService.onPostEvent(ShopApp.instance, "20000000110905001",mKeyWords==null?"":mKeyWords, new HashMap<String,String>());
                // Blocks repeat taps while the open is pending.
                mOpenBtn.setEnabled(false);
                // The spin is built lazily on the first tap, at 800ms per turn, repeating until
                // stopped.
                if (mAnimationController == null) {
                    OpenMoneyAnimator animator = new OpenMoneyAnimator();
                    mAnimationController = new AnimationComposer(animator);
                    mAnimationController.duration(800);
                    mAnimationController.target(mOpenBtn);
                    mAnimationController.playOn();
                } else {
                    if (!mAnimationController.isRunning()) {
                        mAnimationController.play();
                    }
                }
                // The 1000ms delay lets the spin show before the listener runs; mSessionId is read
                // when the runnable fires, not at tap time.
                AndroidUtil.runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mOnOpenListener != null) {
                            mOnOpenListener.onRedPacketOpen(mSessionId);
                        }
                    }
                }, 1000);

            }
        });
        rootView.findViewById(R.id.pop_open_red_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return rootView;
    }

    public void setRedPacketTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        mTxvRedTitle.setText(title);
    }

    public void setRedPacketDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return;
        }
        mTxvRedDesc.setText(desc);
    }

    public void show(String keyWords, String sessionId) {
        super.show();
        mSessionId = sessionId;
        mKeyWords = keyWords;
        // Clears any spin left from an earlier open, so the button starts still and enabled.
        stopPlayOpenAnimation();

        StatService.onPostEvent(ShopApp.instance, "20000000210905000",mKeyWords==null?"":mKeyWords, new HashMap<String,String>());

    }

    public boolean hasDismiss() {
        return false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopPlayOpenAnimation();
    }

    /**
     * Only re-enables the button; the spin keeps running until stopPlayOpenAnimation or dismiss.
     */
    public void onFinish() {
        if (mOpenBtn != null) {
            mOpenBtn.setEnabled(true);
        }
    }

    public void stopPlayOpenAnimation() {
        if (mAnimationController != null) {
            // Dropping the controller makes the next tap create a new one instead of replaying
            // this one.
            mAnimationController.stop(true);
            mAnimationController = null;
        }
        if (mOpenBtn != null) {
            mOpenBtn.setEnabled(true);
        }
    }

    public void setOnRedPacketOpenListener(OnRedPacketOpenListener onRedPacketOpenListener) {
        mOnOpenListener = onRedPacketOpenListener;
    }

    /**
     * Inside this class the name OnRedPacketOpenListener means this nested interface, not the
     * package-level one; its callback receives the session id.
     */
    public static interface OnRedPacketOpenListener {

        boolean hasLogin();

        void onRedPacketOpen(String sessionId);
    }
}
