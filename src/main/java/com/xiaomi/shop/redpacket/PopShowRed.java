/*
 * Runs the red packet dialog in two ways. In the manual path, show(from, session_id) shows the
 * dialog. A tap on the open button, accepted only when the listener reports a login, spins it and
 * asks the listener to open the packet. showGiftResult later stops the spin, fades the packet into
 * the gift view and fills it; if the spin runs out first, a no-gift view is shown instead. In the
 * automatic path, AutoShowRedAndGift fills the gift view up front and hooks the base class's show
 * animation, so that once it ends the packet flips once and fades into the gift.
 */
package com.xiaomi.shop.redpacket;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;

import java.util.HashMap;

/**
 * 显示红包界面
 */
public class PopShowRed extends RedPacketBaseDialog {

    private View mShowView;
    private View mLayoutRedPacket;
    private View mLayoutShare;
    private View mLayoutGift;
    /**
     * Called by the action button after the stat event, and only when a gift is set; the dialog
     * dismisses either way.
     */
    private View.OnClickListener mActionClickListener;

    private ImageView mOpenBtn;
    private TextView txtName, txtDesc, txtUseDesc;
    private ImageView imggift;
    private View imgBg;
    private Button btnAction;
    private ObjectAnimator mOpenRedAnim;
    private String mSessionId;
    private Gift mGift;
    /**
     * Set by showGiftResult before it cancels the spin, so the spin's end callback, which also
     * fires on cancel, does not switch to the no-gift view.
     */
    private boolean hasShow = false;
    /**
     * Controls whether showGift reveals the share layout; true unless setShowShare changes it.
     */
    private boolean showShare = true;
    private Animation.AnimationListener mListener;
    private OnRedPacketOpenListener mOpenRedListener;

    /**
     * Durations in milliseconds for the spin, the packet fade-out and the gift fade-in.
     */
    private final int ANIM_OPEN_RED_DURATION = 800;
    private final int ANIM_DISS_RED_DURATION = 200;
    private final int ANIM_SHOW_GIFT_DURATION = 500;

    /**
     * Counts the extra runs after the first, so an unanswered spin lasts 6 × 800 = 4800 ms before
     * the no-gift fallback.
     */
    private final int ANIM_OPEN_REPEAT = 5;

    public PopShowRed(Context context) {
        super(context);
    }

    @Override
    protected View createView(Context context) {
        mShowView = LayoutInflater.from(getContext()).inflate(
                R.layout.npg_pop_show_red, null, false);
        mLayoutRedPacket = mShowView.findViewById(R.id.pop_show_red_packet_layout);
        mLayoutShare = mShowView.findViewById(R.id.red_packet_share);
        mLayoutGift = mShowView.findViewById(R.id.pop_show_gift_layout);
        mOpenBtn = (ImageView) mShowView.findViewById(R.id.pop_open_red_roll_view);
        txtName = (TextView) mShowView.findViewById(R.id.pop_gift_txt_name);
        txtDesc = (TextView) mShowView.findViewById(R.id.pop_gift_txt_desc);
        txtUseDesc = (TextView) mShowView.findViewById(R.id.pop_gift_text_usedesc);
        imggift = (ImageView) mShowView.findViewById(R.id.pop_gift_img);
        imgBg = mShowView.findViewById(R.id.pop_show_gift_layout);
        btnAction = (Button) mShowView.findViewById(R.id.pop_gift_btn);

        initListener();
        return mShowView;
    }

    private void initListener() {
        // Animating rotationY from 0 to -360 turns the button one full turn around its vertical
        // axis per run.
        mOpenRedAnim = ObjectAnimator.ofFloat(mOpenBtn, "rotationY", new float[] { 0F, -360F });
        mOpenRedAnim.setDuration(ANIM_OPEN_RED_DURATION);
        mOpenRedAnim.setRepeatCount(ANIM_OPEN_REPEAT);
        mOpenRedAnim.addListener(new SimpleAnimListener.SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached when the spin runs out with no result, or when it is cancelled. Only the
                // first case switches to the no-gift view, with fades but no extra flip.
                if (!hasShow) {
                    playGiftAnimation(false);
                    showNoGift();
                }
            }
        });

        mOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener or a user who is not logged in makes the tap do nothing. The
                // button is disabled so repeat taps cannot restart the spin, and the flag is reset
                // so this spin can fall back to no gift.
                if (mOpenRedListener != null && mOpenRedListener.hasLogin()) {
                    mOpenBtn.setEnabled(false);
                    hasShow = false;
                    mOpenRedAnim.start();
                    mOpenRedListener.onRedPacketOpen(mSessionId);
                }
            }
        });

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a gift the tap only dismisses; a missing gift action is sent with the
                // event as an empty string.
                if (mGift != null) {
                    StatService.onPostEvent(
                            ShopApp.instance,
                            "20000000113905002",
                            TextUtils.isEmpty(mGift.action) ? ""
                                    : mGift.action, new HashMap<>());
                    if (mActionClickListener != null) {
                        mActionClickListener.onClick(btnAction);
                    }
                }
                dismiss();
            }
        });

        mShowView.findViewById(R.id.pop_open_red_close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Attached to the show animation only by AutoShowRedAndGift, so the flip-and-fade starts
        // after the dialog has finished sliding in.
        mListener = new SimpleAnimListener.SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                playGiftAnimation(true);
            }
        };
    }

    public void setOnOpenRedListener(OnRedPacketOpenListener listener) {
        mOpenRedListener = listener;
    }

    /**
     * The session id is stored before any open tap can read it; a null from is reported as an
     * empty string.
     */
    public void show(String from, String session_id) {
        show();
        mSessionId = session_id;
        StatService.onPostEvent(ShopApp.instance, "20000000210905000",
                from == null ? "" : from, new HashMap<>());
    }

    /**
     * Fills the gift or no-gift view before the dialog appears and disables the open button, since
     * the result is already known. The listener is set on mStartAnimation, which getShowAnimation
     * must already have built. A null gift is reported as "empty".
     */
    public void AutoShowRedAndGift(Gift gift) {
        mGift = gift;
        if (mGift == null) {
            showNoGift();
        } else {
            showGift(mGift);
        }
        mOpenBtn.setEnabled(false);
        mStartAnimation.setAnimationListener(mListener);
        StatService.onPostEvent(ShopApp.instance, "20000000213902001",
                gift == null ? "empty" : gift.name, new HashMap<>());
        super.show();
    }

    public void showGiftResult(Gift gift) {
        // Ignored once the dialog is no longer showing. Example: a result arriving after 2 s stops
        // the spin, fades the packet out in 200 ms and then fades the gift in over 500 ms.
        if (isShowing()) {
            hasShow = true;
            mOpenRedAnim.cancel();
            playGiftAnimation(false);
            mGift = gift;
            if (mGift == null) {
                showNoGift();
            } else {
                showGift(mGift);
            }
        }
    }

    /**
     * With hasAnimation the three parts run one after another, 800 + 200 + 500 = 1500 ms; without
     * it only the two fades run, 700 ms. A new set is built on each call, and a decelerate
     * interpolator is set on the whole set.
     */
    private void playGiftAnimation(boolean hasAnimation) {
        // 红包淡出，礼物淡入；hasAnimation 为 true 时先翻转一圈
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(mOpenBtn, "rotationY",
                new float[]{0F, -360F});
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(mLayoutRedPacket, "alpha",
                new float[]{1F, 0F});
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(mLayoutGift, "alpha",
                new float[]{0F, 1F});
        anim1.setDuration(ANIM_OPEN_RED_DURATION);
        anim2.setDuration(ANIM_DISS_RED_DURATION);
        anim3.setDuration(ANIM_SHOW_GIFT_DURATION);
        if (hasAnimation) {
            animatorSet.playSequentially(anim1, anim2, anim3);
        } else {
            animatorSet.playSequentially(anim2, anim3);
        }
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    private void showGift(Gift gift) {
        // Returns early if the views found in createView are missing.
        if (imgBg == null || txtName == null || txtDesc == null || imggift == null) {
            return;
        }
        if (showShare) {
            mLayoutShare.setVisibility(View.VISIBLE);
        } else {
            mLayoutShare.setVisibility(View.GONE);
        }
        txtName.setText(gift.name);
        if (!TextUtils.isEmpty(gift.desc)) {
            txtDesc.setVisibility(View.VISIBLE);
            txtDesc.setText(gift.desc);
        } else {
            txtDesc.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(gift.use_desc)) {
            txtUseDesc.setVisibility(View.VISIBLE);
            txtUseDesc.setText(gift.use_desc);
        } else {
            txtUseDesc.setVisibility(View.GONE);
        }

        // An image takes priority over the coupon and isMiliType checks. It uses the plain
        // background and keeps whatever button text is already set.
        if (!TextUtils.isEmpty(gift.img)) {
            imgBg.setBackgroundResource(R.drawable.red_packet_bg);
            PicUtil.getInstance().load(gift.img).into(imggift);
            imggift.setVisibility(View.VISIBLE);
        } else {
            imggift.setVisibility(View.GONE);
            if (gift.is_coupon) {
                imgBg.setBackgroundResource(R.drawable.red_packet_bg_coupon);
                // The -40 dp top margin pulls the name up on the coupon or isMiliType background.
                // It is changed only when the params are LinearLayout params.
                if (txtName.getLayoutParams() != null && txtName.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) txtName.getLayoutParams()).topMargin = DensityUtil
                            .dip2px(-40f);
                }
                btnAction.setText(R.string.red_gift_action_coupon);
            } else if (gift.isMiliType()) {
                imgBg.setBackgroundResource(R.drawable.red_packet_bg_f);
                if (txtName.getLayoutParams() != null && txtName.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) txtName.getLayoutParams()).topMargin = DensityUtil
                            .dip2px(-40f);
                }
                btnAction.setText(R.string.red_action_normal);
            } else {
                imgBg.setBackgroundResource(R.drawable.red_packet_bg);
                btnAction.setText(R.string.red_action_normal);
            }
        }
        // A non-empty action_name replaces the button text chosen above.
        if (!TextUtils.isEmpty(gift.action_name)) {
            btnAction.setText(gift.action_name);
        }
    }

    private void showNoGift() {
        if (imgBg == null || txtName == null || txtDesc == null || imggift == null) {
            return;
        }
        // The share layout is hidden whenever there is no gift, whatever showShare says.
        mLayoutShare.setVisibility(View.GONE);
        imgBg.setBackgroundResource(R.drawable.red_packet_bg);
        txtName.setText(R.string.red_gift_empty_title);
        txtDesc.setText(R.string.red_gift_empty_desc);
        imggift.setVisibility(View.GONE);
        btnAction.setText(R.string.red_action_normal);
    }

    /**
     * Takes effect on the next showGift call.
     */
    public void setShowShare(boolean show) {
        this.showShare = show;
    }

    public void setOnActionClickListener(View.OnClickListener listener) {
        mActionClickListener = listener;
    }
}
