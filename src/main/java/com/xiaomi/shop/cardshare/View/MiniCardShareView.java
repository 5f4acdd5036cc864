/*
 * Share view with a card above and a share bar below, assembled from a Builder that supplies the
 * context, both views and a close listener. Once attached, the card shrinks and the bar appears.
 * Each tap on the card then toggles between a large card with the bar hidden and a small card with
 * the bar shown. isScaleDown records which state was last started, and the bar's animations start
 * 100 ms after the card's.
 */
package com.xiaomi.shop.cardshare.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.xiaomi.shop.cardshare.R;
import com.xiaomi.shop.cardshare.utils.AnimUtils;

/**
 * cardshare 的定制view
 * card在上，按钮在下的特殊view
 */
public class MiniCardShareView extends FrameLayout {

    private View mCloseBtn, mCardScroll;
    private ViewGroup mCardContaienr, mBottomShareContainer;
    /**
     * True means the card is small and the bar shown; it starts true, and scaleSmall sets it again
     * on attach.
     */
    private boolean isScaleDown = true;

    private Context mContext;
    public MiniCardShareView(Builder builder){
        super(builder.mContext);
        mContext = builder.mContext;
        init(builder);
    }



    private void init(Builder builder) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mini_card_share_view, this);
        mCloseBtn = view.findViewById(R.id.close_btn);
        mCardScroll = view.findViewById(R.id.card_scroll);
        mCardContaienr = (ViewGroup) view.findViewById(R.id.card_container);
        mBottomShareContainer = (ViewGroup) view.findViewById(R.id.share_bottom_container);

        // The Builder's card and bottom views must be set before build, since both are added here.
        mCloseBtn.setOnClickListener(builder.mOnCancelClickListener);
        mCardContaienr.addView(builder.mCardView);
        mBottomShareContainer.addView(builder.mBottomView);

        mCardContaienr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleScale();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Delays the first shrink by 300 ms, so the bar's show animation starts at 400 ms.
        scaleSmall(300);
    }

    private void toggleScale(){
        // The flag flips as soon as an animation starts, not when it ends, so a quick second tap
        // reverses the state midway.
        if (isScaleDown){
            scaleBig(0);
        } else {
            scaleSmall(0);
        }
    }

    private void scaleBig(int startOffset){
        Animation scaleBigAnimation = AnimUtils.getScaleBigAnimation(mContext, null);
        scaleBigAnimation.setStartOffset(startOffset);
        mCardScroll.startAnimation(scaleBigAnimation);

        Animation dismissAnimation = AnimUtils.getDismissAnimation(mContext, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the bar's space in the layout, so the card does not move when
                // the bar hides.
                mBottomShareContainer.setVisibility(INVISIBLE);
            }
        });
        dismissAnimation.setStartOffset(startOffset + 100);
        mBottomShareContainer.startAnimation(dismissAnimation);

        isScaleDown = false;
    }

    private void scaleSmall(int startOffset){
        Animation scaleSmallAnimation = AnimUtils.getScaleSmallAnimation(mContext, null);
        scaleSmallAnimation.setStartOffset(startOffset);
        mCardScroll.startAnimation(scaleSmallAnimation);

        Animation showAnimation = AnimUtils.getShowAnimation(mContext, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Made visible when the delayed show animation begins, so the bar stays hidden
                // until then.
                mBottomShareContainer.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        showAnimation.setStartOffset(startOffset + 100);
        mBottomShareContainer.startAnimation(showAnimation);

        isScaleDown = true;
    }

    /**
     * Collects the parts for the view. Each setter returns the same Builder for chaining, and
     * build passes it to the constructor, which reads its fields directly.
     */
    public static class Builder{
        private Context mContext;
        private OnClickListener mOnCancelClickListener;
        private View mCardView;
        private View mBottomView;

        public Builder with(Context context){
            this.mContext = context;
            return this;
        }

        public Builder setCardView(View view){
            this.mCardView = view;
            return this;
        }
        public Builder setBottomView(View view){
            this.mBottomView = view;
            return this;
        }

        public Builder setOnCancelClickListener(OnClickListener onCancelClickListener){
            mOnCancelClickListener = onCancelClickListener;
            return this;
        }

        public MiniCardShareView build(){
            return new MiniCardShareView(this);
        }

    }


}
