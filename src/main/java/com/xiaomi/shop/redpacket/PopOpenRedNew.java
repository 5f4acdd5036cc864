/*
 * Simpler open-packet dialog. Tapping the open image disables it, spins it and, after one second,
 * calls onRedOpen, with no login check and no stats event. The bottom text given to the
 * constructor is applied on each show, and empty text keeps the layout's text. dismiss stops and
 * discards the spin and re-enables the button, while onFinish only re-enables it.
 */
package com.xiaomi.shop.redpacket;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop2.util.AndroidUtil;

public class PopOpenRedNew extends RedPacketBaseDialog {

    private TextView mTxtBottom;
    private ImageView mOpenBtn;
    private ImageView mCloseBtn;
    private AnimationComposer mAnimationController;
    private OnRedOpenListener mOnOpenListener;
    private String mText;

    public PopOpenRedNew(Context context, OnRedOpenListener onOpenListener , String text) {
        super(context);
        mOnOpenListener = onOpenListener;
        mText = text;
    }

    @Override
    protected View createView(Context context) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.pop_red_new, null, false);
        mTxtBottom = (TextView) rootView.findViewById(R.id.tv_bottom);
        mOpenBtn = (ImageView) rootView.findViewById(R.id.iv_open_red_roll_view);
        mCloseBtn = (ImageView) rootView.findViewById(R.id.iv_close_view);
        mOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until onFinish or dismiss, so taps while the open is pending are
                // ignored.
                mOpenBtn.setEnabled(false);
                // Created once and reused until dismiss discards it; play is called again only if
                // the earlier spin has stopped.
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
                // onRedOpen fires 1000ms after the tap, on the UI thread, once the spin has begun.
                AndroidUtil.runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mOnOpenListener != null) {
                            mOnOpenListener.onRedOpen();
                        }
                    }
                }, 1000);
            }
        });
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopPlayOpenAnimation();
    }

    public void onFinish() {
        if (mOpenBtn != null) {
            mOpenBtn.setEnabled(true);
        }
    }

    /**
     * Called here only from dismiss; nulling the controller means the next tap builds a new spin.
     */
    private void stopPlayOpenAnimation() {
        if (mAnimationController != null) {
            mAnimationController.stop(true);
            mAnimationController = null;
        }
        if (mOpenBtn != null) {
            mOpenBtn.setEnabled(true);
        }
    }

    @Override
    public void show() {
        super.show();
        // A null or empty mText leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mText)) {
            mTxtBottom.setText(mText);
        }
    }

    public static interface OnRedOpenListener {
        void onRedOpen();
    }
}
