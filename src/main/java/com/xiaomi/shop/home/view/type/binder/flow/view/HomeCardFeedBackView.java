/*
 * A translucent overlay for a home feed card that lets the user dismiss the card with one of four
 * feedback reasons and records stat events for it. The close button toggles the overlay, tapping
 * the background hides it, and each reason button sends a non-cached, high-priority request to the
 * home feedback endpoint. That request carries the card type from the binder, the item id and a
 * reason code from 1 to 4. postView supplies the stat context, and setHomeBaseCard must be called
 * before any reason is sent. Showing and hiding both go through one alpha fade, and the outcome is
 * reported to an OnFeedBackListener when one is set.
 */
package com.xiaomi.shop.home.view.type.binder.flow.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.binder.flow.card.HomeTabCardBaseBinder;
import com.xiaomi.shop.home.view.type.utils.HomeStateUtils;
import com.xiaomi.shop.home.view.type.utils.ProductCardStatUtil;
import com.xiaomi.shop.home.view.type.utils.SpmUtil;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.view.type.model.HomeSectionItem;

public class HomeCardFeedBackView extends FrameLayout {

    /**
     * Stat context stored by postView; later clicks reuse it so that stateEvent can replay the
     * visibility stats with the same values.
     */
    private int mFeedPosition;
    private String mJumpUrl;
    private String mSpmB;
    private HomeSectionItem data;
    /**
     * Whether the overlay counts as shown: a close-button tap sets it at once, and showImmediately
     * sets it again when a fade ends.
     */
    private boolean mIsShowTips;
    /**
     * True while a fade runs; a show call made meanwhile only records its wish in mIsTargetShow,
     * and the end of the fade acts on it.
     */
    private boolean mIsAnim;
    private boolean mIsTargetShow;
    private HomeTabCardBaseBinder mHomeTabCardBaseBinder;
    private HomeSectionItem mItem;
    private View mAnimView;
    private OnFeedBackListener mOnFeedBackListener;
    private String mBpmPrefix;
    /**
     * The four spm values below are built only by the four-argument constructor; with any other
     * constructor they stay null.
     */
    private String spmUninterested;//不感兴趣
    private String spmDislike;//品类不喜欢
    private String spmPurchased;// 已经购买
    private String spmSimilar;//看过了
    /**
     * init reads this to show or hide the close button, so each constructor must set it before
     * calling init.
     */
    private boolean mShowClose;

    public HomeCardFeedBackView(@NonNull Context context) {
        super(context);
        mShowClose = true;
        init();
    }

    public HomeCardFeedBackView(@NonNull Context context, boolean showClose) {
        super(context);
        mShowClose = showClose;
        init();
    }

    /**
     * Builds one spm per reason from spmM; mBpmPrefix and the spm fields are set after init, which
     * reads none of them.
     */
    public HomeCardFeedBackView(@NonNull Context context, String bpmPrefix, String spmM, boolean showClose) {
        super(context);
        mShowClose = showClose;
        init();
        mBpmPrefix = bpmPrefix;
        spmUninterested = SpmUtil.getSpm(spmM, "uninterested");
        spmDislike = SpmUtil.getSpm(spmM, "category_dislike");
        spmPurchased = SpmUtil.getSpm(spmM, "already_purchased");
        spmSimilar = SpmUtil.getSpm(spmM, "similar");
    }


    /**
     * Used when inflated from XML; mShowClose keeps its default false here, so init hides the
     * close button.
     */
    public HomeCardFeedBackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.homev2_lib_view_card_feedback, this);
        mAnimView = findViewById(R.id.animView);
        View bgView = findViewById(R.id.bgView);
        bgView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.homev2_lib_color_70_000000));
        // Starts hidden, with alpha 0, GONE and mIsShowTips false, and no fade.
        showImmediately(false);
        findViewById(R.id.closeBtn).setOnClickListener(mOnClickListener);
        findViewById(R.id.bgView).setOnClickListener(mOnClickListener);
        findViewById(R.id.noCare).setOnClickListener(mOnClickListener);
        findViewById(R.id.classifyNoLike).setOnClickListener(mOnClickListener);
        findViewById(R.id.lookAlready).setOnClickListener(mOnClickListener);
        findViewById(R.id.buyAlready).setOnClickListener(mOnClickListener);
        findViewById(R.id.closeBtn).setVisibility(mShowClose ? VISIBLE : GONE);
    }

    /**
     * Stores the stat context and reports the four reason options as visible, once per index 1 to
     * 4 and once per spm with its label; stateEvent calls this again after each click, so these
     * stats repeat.
     */
    public void postView(String spmB, HomeSectionItem data, int feedPosition, String jumpUrl) {
        mSpmB = spmB;
        this.data = data;
        mFeedPosition = feedPosition;
        mJumpUrl = jumpUrl;
        YPDStatUtil.stat("VISIBLE", ProductCardStatUtil.getFeedBackCardVisibleSpm(spmB, data, feedPosition, 1, jumpUrl));
        YPDStatUtil.stat("VISIBLE", ProductCardStatUtil.getFeedBackCardVisibleSpm(spmB, data, feedPosition, 2, jumpUrl));
        YPDStatUtil.stat("VISIBLE", ProductCardStatUtil.getFeedBackCardVisibleSpm(spmB, data, feedPosition, 3, jumpUrl));
        YPDStatUtil.stat("VISIBLE", ProductCardStatUtil.getFeedBackCardVisibleSpm(spmB, data, feedPosition, 4, jumpUrl));
        StatService.onVisible(spmUninterested, "不感兴趣", "");
        StatService.onVisible(spmDislike, "品类不喜欢", "");
        StatService.onVisible(spmPurchased, "已经购买", "");
        StatService.onVisible(spmSimilar, " 看过了", "");
    }

    public void setHomeBaseCard(HomeTabCardBaseBinder baseCard, HomeSectionItem item) {
        mHomeTabCardBaseBinder = baseCard;
        mItem = item;
    }

    private View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeBtn) {
                // With no prefix the fixed default is used; otherwise the prefix gets the same
                // suffix, e.g. prefix "bpm=7.1" gives "bpm=7.1.3513419.1".
                String bpmString = TextUtils.isEmpty(mBpmPrefix) ? "bpm=15.43.3513419.1" : mBpmPrefix + ".3513419.1";
                stateEvent(bpmString, mSpmB, data, mFeedPosition, mJumpUrl);
                // The new state is stored before the fade starts, so a second tap during the fade
                // flips it back and the fade reverses once it ends.
                boolean showTips = !mIsShowTips;
                mIsShowTips = showTips;
                show(showTips);
                if (mOnFeedBackListener != null) {
                    mOnFeedBackListener.onClickCloseBtnShow(showTips);
                }
            } else if (v.getId() == R.id.bgView) {
                // The listener gets the state from before this hide.
                if (mOnFeedBackListener != null) {
                    mOnFeedBackListener.innerDismiss(mIsShowTips);
                }
                show(false);
            } else {
                // Any other clickable id is one of the four reason buttons.
                feedback(v.getId());
            }
        }
    };

    public void stateEvent(String bpmString, String spmB, HomeSectionItem data, int feedPosition, String jumpUrl) {
        // Click event string is bpm + "&v=<version>" + cdm + "&next=2.<id>", with each optional
        // part empty when its value is empty; e.g. version 5, item id 88 and an empty cdm give bpm
        // + "&v=5&next=2.88".
        HomeStateUtils.stateClickEvent(bpmString + getTransVersion() + HomeStateUtils.getCdm(mItem) + getNext(mItem));
        postView(spmB, data, feedPosition, jumpUrl);
    }

    private String getTransVersion() {
        if (TextUtils.isEmpty(HomeStateUtils.getTransVersion())) {
            return "";
        }
        return "&v=" + HomeStateUtils.getTransVersion();
    }

    private String getNext(HomeSectionItem item) {
        if (item == null) {
            return "";
        }
        return TextUtils.isEmpty(item.id) ? "" : "&next=2." + item.id;
    }

    /**
     * Fades mAnimView in or out over 150 ms and keeps only the latest request: show(true) then
     * show(false) during the fade-in finishes the fade-in and then fades out, while two show(true)
     * calls end in one fade.
     */
    public void show(final boolean isShow) {
        mIsTargetShow = isShow;
        if (mIsAnim) {
            return;
        }
        mIsAnim = true;
        // A fade-in needs the view visible at alpha 0 first because it starts out GONE; a fade-out
        // keeps it visible until the end.
        if (isShow) {
            mAnimView.setAlpha(0);
            mAnimView.setVisibility(VISIBLE);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mAnimView, "alpha", isShow ? 0 : 1, isShow ? 1 : 0);
        animator.setDuration(150);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Commits the final alpha, visibility and mIsShowTips; the view becomes GONE after
                // a fade-out only at this point.
                showImmediately(isShow);
                mIsAnim = false;
                // Starts the next fade if a call during this one asked for the other state.
                if (mIsTargetShow != isShow) {
                    show(mIsTargetShow);
                }
            }
        });
        animator.start();
    }

    private void showImmediately(boolean show) {
        mIsShowTips = show;
        mAnimView.setAlpha(show ? 1 : 0);
        mAnimView.setVisibility(show ? VISIBLE : GONE);
    }

    public void feedback(int id) {
        // Does nothing until setHomeBaseCard has supplied both the binder and the item.
        if (mHomeTabCardBaseBinder != null && mItem != null) {
            // Each reason button sets its code from 1 to 4, the same index that its touch and
            // visibility stats use.
            int feedbackType = -1;
            if (id == R.id.noCare) {
                StatService.onTouch(spmUninterested, "不感兴趣", "");
                String bpmString = TextUtils.isEmpty(mBpmPrefix) ? "bpm=15.43.3513420.1" : mBpmPrefix + ".3513420.1";
                stateEvent(bpmString, mSpmB, data, mFeedPosition, mJumpUrl);
                YPDStatUtil.stat("TOUCH", ProductCardStatUtil.getFeedBackCardTouchSpm(mSpmB, data, mFeedPosition, 1, mJumpUrl));
                feedbackType = 1;
            } else if (id == R.id.classifyNoLike) {
                StatService.onTouch(spmDislike, "品类不喜欢", "");
                String bpmString = TextUtils.isEmpty(mBpmPrefix) ? "bpm=15.43.3513420.2" : mBpmPrefix + ".3513420.2";
                stateEvent(bpmString, mSpmB, data, mFeedPosition, mJumpUrl);
                YPDStatUtil.stat("TOUCH", ProductCardStatUtil.getFeedBackCardTouchSpm(mSpmB, data, mFeedPosition, 2, mJumpUrl));
                feedbackType = 2;
            } else if (id == R.id.lookAlready) {
                StatService.onTouch(spmSimilar, " 看过了", "");
                String bpmString = TextUtils.isEmpty(mBpmPrefix) ? "bpm=15.43.3513420.3" : mBpmPrefix + ".3513420.3";
                stateEvent(bpmString, mSpmB, data, mFeedPosition, mJumpUrl);
                YPDStatUtil.stat("TOUCH", ProductCardStatUtil.getFeedBackCardTouchSpm(mSpmB, data, mFeedPosition, 3, mJumpUrl));
                feedbackType = 3;
            } else if (id == R.id.buyAlready) {
                StatService.onTouch(spmPurchased, "已经购买", "");
                String bpmString = TextUtils.isEmpty(mBpmPrefix) ? "bpm=15.43.3513420.4" : mBpmPrefix + ".3513420.4";
                stateEvent(bpmString, mSpmB, data, mFeedPosition, mJumpUrl);
                YPDStatUtil.stat("TOUCH", ProductCardStatUtil.getFeedBackCardTouchSpm(mSpmB, data, mFeedPosition, 4, mJumpUrl));
                feedbackType = 4;
            }
            // The request carries the binder's type, the item id and the reason code, bypasses the
            // cache and is queued with high priority.
            ShopJSONRequest.Builder builder = ShopJSONRequest.builder()
                    .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "home/feedback")
                    .setClass(String.class)
                    .addParams("type", mHomeTabCardBaseBinder.getType())
                    .addParams("id", mItem.id)
                    .addParams("feedback_type", feedbackType)
                    .setShouldCache(false)
                    .setListner(new Response.SimpleListener<String>() {
                        @Override
                        public void onSuccess(String response, boolean isFromCache) {
                            super.onSuccess(response, isFromCache);
                            // On success and on error alike, the listener first gets innerDismiss
                            // with the state from before hiding and then the overlay fades out;
                            // only success goes on to onFeedBack.
                            if (mOnFeedBackListener != null) {
                                mOnFeedBackListener.innerDismiss(mIsShowTips);
                            }
                            show(false);
                            if (mOnFeedBackListener != null) {
                                mOnFeedBackListener.onFeedBack();
                            }
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            super.onError(volleyError);
                            if (mOnFeedBackListener != null) {
                                mOnFeedBackListener.innerDismiss(mIsShowTips);
                            }
                            show(false);
                            ToastUtil.showApiError(volleyError);
                        }
                    });
            builder.setPriority(Request.Priority.HIGH);
            RequestQueueManager.getInstance().addRequest(builder.build());
        }
    }

    public void setOnFeedBackListener(OnFeedBackListener listener) {
        mOnFeedBackListener = listener;
    }

    /**
     * Callbacks to the host: innerDismiss before a hide caused by the background or by a finished
     * request, onClickCloseBtnShow with the new state after a close tap, and onFeedBack after a
     * successful request.
     */
    public interface OnFeedBackListener {
        void innerDismiss(boolean isShow);

        void onClickCloseBtnShow(boolean isShow);

        void onFeedBack();
    }

}
