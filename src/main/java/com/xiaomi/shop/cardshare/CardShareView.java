/*
 * Builds a full-screen share layer that puts a caller-supplied card view and bottom share view
 * into an inflated layout and animates between two states. On attach, the card runs a show
 * animation while the bottom container runs a dismiss animation. 300 ms later showShare toggles
 * the state, and each later tap on the card toggles it again. The bottom container's visibility is
 * the only state that decides which way a toggle goes. The nested Builder collects the context,
 * both child views and the close listener before build() constructs the view.
 */
package com.xiaomi.shop.cardshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.xiaomi.shop.cardshare.utils.AnimUtils;
import com.xiaomi.shop2.util.AndroidUtil;

public class CardShareView extends FrameLayout {
    private Context mContext;
    private View mCloseBtn;
    private ViewGroup mCardContaienr;
    private ViewGroup mBottomShareContainer;

    /**
     * The builder's context must be set, since it is passed straight to the FrameLayout
     * constructor.
     */
    public CardShareView(Builder builder) {
        super(builder.mContext);
        mContext = builder.mContext;
        init(builder);
    }

    private void init(Builder builder) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.card_share_view, this);
        mCloseBtn = rootView.findViewById(R.id.close_btn);
        mCardContaienr = rootView.findViewById(R.id.card_container);
        mBottomShareContainer = rootView.findViewById(R.id.share_bottom_container);
        mCloseBtn.setOnClickListener(builder.mOnCancelClickListener);
        // Both child views are added as given, so neither may already have a parent.
        mCardContaienr.addView(builder.mCardView);
        mBottomShareContainer.addView(builder.mBottomView);
        mCardContaienr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    /**
     * Toggles on the bottom container's visibility. When it is visible, the card plays the
     * scale-big animation while the bottom dismisses, and the container becomes INVISIBLE only
     * when the card animation ends. Otherwise it is made VISIBLE as the scale-small animation
     * starts, so the show animation is seen from its first frame.
     */
    private void showShare() {
        if(mBottomShareContainer.getVisibility() == VISIBLE) {
            mCardContaienr.startAnimation(AnimUtils.getScaleBigAnimation(mContext, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mBottomShareContainer.setVisibility(INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
            mBottomShareContainer.startAnimation(AnimUtils.getDismissAnimation(mContext, null));
        } else {
            mCardContaienr.startAnimation(AnimUtils.getScaleSmallAnimation(mContext, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mBottomShareContainer.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            }));
            mBottomShareContainer.startAnimation(AnimUtils.getShowAnimation(mContext, null));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mCardContaienr.startAnimation(AnimUtils.getShowAnimation(mContext, null));
        mBottomShareContainer.startAnimation(AnimUtils.getDismissAnimation(mContext, null));
        // Delays the first toggle by 300 ms so the entry animations started just above run before
        // the share area changes state.
        AndroidUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                showShare();
            }
        }, 300);
    }

    public static class Builder {
        private Context mContext;
        private View mCardView;
        private View mBottomView;
        private View.OnClickListener mOnCancelClickListener;

        public Builder with(Context context) {
            mContext = context;
            return this;
        }

        public Builder setCardView(View cardView) {
            mCardView = cardView;
            return this;
        }

        public Builder setBottomView(View bottomView) {
            mBottomView = bottomView;
            return this;
        }

        public Builder setOnCancelClickListener(View.OnClickListener cancelClickListener) {
            this.mOnCancelClickListener = cancelClickListener;
            return this;
        }

        public CardShareView build() {
            return new CardShareView(this);
        }
    }
}
