/*
 * Shared binding for feed cards on a tab page. The section-level onBindData rounds the card and
 * makes it white, and optionally attaches a long-press feedback overlay. It then passes the
 * section's first item to the subclass's item-level onBindData and installs a click handler. The
 * click handler reports a touch stat and routes either to the item's jump URL or to its action.
 * The fragment's mCurShowFeedBackView is state shared by all cards on the page: opening an overlay
 * hides the previous one, and taps or scrolls close it. Subclasses supply the item layout, whether
 * feedback is used, and the card type.
 */
package com.xiaomi.shop.home.view.type.binder.flow.card;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.YPDStatUtil;
import com.xiaomi.mobilestats.YPDTrackerSPM;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.mobilestats.bean.YPDSpmStat;
import com.xiaomi.shop.home.view.type.R;
import com.xiaomi.shop.home.view.type.binder.HomeBaseBinder;
import com.xiaomi.shop.home.view.type.binder.flow.fragment.HomeTabPageFragment;
import com.xiaomi.shop.home.view.type.binder.flow.view.HomeCardFeedBackView;
import com.xiaomi.shop.home.view.type.utils.HomeStateUtils;
import com.xiaomi.shop.home.view.type.utils.ProductCardStatUtil;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.HomeThemeItemClickEvent;

public abstract class HomeTabCardBaseBinder extends HomeBaseBinder {
    /**
     * Key under which each holder keeps its current feedback view, so bindData can find it later.
     */
    protected String mFeedBackViewTag = "feed_back_tag";
    /**
     * Page fragment holding mCurShowFeedBackView, the overlay currently open on the page.
     */
    protected HomeTabPageFragment mFragment;
    protected OnJump2GoodsDetailClickListener mOnGoodsDetailClickListener;
    /**
     * Passed to every feedback view this binder creates; v5 subclasses set it to false.
     */
    protected boolean mShowClose = true;
    /**
     * Prefix for the long-press BPM value; when empty, a fixed default is used.
     */
    protected String mBpmPrefix;
    /**
     * SPM B segment used in the long-press and click stats and passed to each feedback view.
     */
    protected String mSpmB;

    public HomeTabCardBaseBinder(HomeTabPageFragment fragment) {
        mFragment = fragment;
    }

    public HomeTabCardBaseBinder(HomeTabPageFragment fragment, String bpmPrefix, String spmB) {
        mFragment = fragment;
        mBpmPrefix = bpmPrefix;
        mSpmB = spmB;
    }

    @Override
    protected void onBindData(MultiRecyclerAdapter<HomeSection>.BaseViewHolder holder, int position, HomeSection data) {
        RoundCornerUtils.setViewRoundCorner(holder.itemView, getActualPxFromDp(8));
        holder.itemView.setBackgroundColor(Color.WHITE);
        if (isSetFeedBackView()) {
            FrameLayout layout = (FrameLayout) holder.itemView;
            // A recycled holder may still have the overlay from its previous bind as its last
            // child; removing it stops overlays from stacking up.
            if (layout.getChildCount()-1 >= 0&&layout.getChildAt(layout.getChildCount()-1) instanceof HomeCardFeedBackView) {
                layout.removeView(layout.getChildAt(layout.getChildCount()-1));
            }
            // A new overlay is made on every bind and tagged on the holder so bindData can hand it
            // the current item.
            HomeCardFeedBackView feedBackView = new HomeCardFeedBackView(holder.itemView.getContext(), mBpmPrefix, mSpmB,mShowClose);
            holder.setTag(mFeedBackViewTag, feedBackView);
            feedBackView.setOnFeedBackListener(new HomeCardFeedBackView.OnFeedBackListener() {
                @Override
                public void onFeedBack() {
                    MultiRecyclerAdapter adapter = holder.getAdapter();
                    if (adapter != null) {
                        int pos = holder.getLayoutPosition();
                        // Giving feedback removes this card from the adapter's data at its layout
                        // position.
                        adapter.getData().remove(pos);
                        adapter.notifyItemRemoved(pos);
                    }
                }

                @Override
                public void onClickCloseBtnShow(boolean isClickCloseBtnShow) {
                    // Opening the close button hides any other open overlay and records this one
                    // as current; closing it clears the record.
                    if (isClickCloseBtnShow) {
                        if (mFragment.mCurShowFeedBackView != null) {
                            mFragment.mCurShowFeedBackView.show(false);
                        }
                        mFragment.mCurShowFeedBackView = feedBackView;
                    } else {
                        mFragment.mCurShowFeedBackView = null;
                    }
                }

                @Override
                public void innerDismiss(boolean isInnerDismiss) {
                    if (isInnerDismiss) {
                        mFragment.mCurShowFeedBackView = null;
                    }
                }
            });
            layout.addView(feedBackView);
            holder.getContentView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With mSpmB "home" the spm is "home.long_press_product.1", and the extra data
                    // carries the first item's id as product_id.
                    String spm = String.format("%s.long_press_product.1", mSpmB);
                    if (data.mBody.mItems != null && data.mBody.mItems.size() > 0) {
                        StatService.onTouch(new SpmStat(spm, String.format("{\"product_id\":\"%s\"}", data.mBody.mItems.get(0).id), ""));
                    }
                    String bpm = "bpm=15.43.3513419.2";
                    // A non-empty prefix replaces the default, giving prefix + ".3513419.2".
                    if (!TextUtils.isEmpty(mBpmPrefix)) {
                        bpm = mBpmPrefix + ".3513419.2";
                    }
                    // Any exception from stateEvent is swallowed, so the overlay still opens.
                    try {
                        feedBackView.stateEvent(bpm, "", new HomeSectionItem(), -1, "");
                    } catch (Exception e) {
                    }
                    // The previous overlay is closed before this one opens, so only one is shown.
                    if (mFragment.mCurShowFeedBackView != null) {
                        mFragment.mCurShowFeedBackView.show(false);
                    }
                    feedBackView.show(true);
                    mFragment.mCurShowFeedBackView = feedBackView;
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                }
            });
        } else {
            // Cards without feedback clear any long-press listener left from a recycled holder's
            // earlier bind.
            holder.getContentView().setOnLongClickListener(null);
        }
        // With no items, only the corners, background and overlay are applied.
        if (data.mBody.mItems == null || data.mBody.mItems.size() <= 0) {
            return;
        }
        final HomeSectionItem item = data.mBody.mItems.get(0);
        onBindData(holder, position, item);
        // The listener is replaced on each bind, so a tap always uses the section and item bound
        // last.
        holder.getContentView().setOnClickListener(v -> {
            // A tap on the card first closes any open overlay.
            if (mFragment.mCurShowFeedBackView != null) {
                mFragment.mCurShowFeedBackView.show(false);
                mFragment.mCurShowFeedBackView = null;
            }

            YPDTrackerSPM trackerSPM = ProductCardStatUtil.getCardBaseTouchSpm(mSpmB, item,getExperimentSpm());
            YPDStatUtil.stat("TOUCH", trackerSPM);

            // A non-empty jump URL takes priority over the item's action.
            if (!TextUtils.isEmpty(item.mJumpUrl)) {
                handleUrlClick(v, item, trackerSPM, data);
            } else {
                handleActionClick(v, item, trackerSPM, data);
            }
        });
    }

    /**
     * The action goes through onActionClick before dispatch. The goods-detail listener fires only
     * when the action path contains "GoodsDetail", and the section's own SPM stat is then reported
     * if the section has an action.
     */
    private void handleActionClick(View v, HomeSectionItem item, YPDTrackerSPM trackerSPM, HomeSection data) {
        HomeThemeItemClickEvent.getInstance().onActionClick(v.getContext(), onActionClick(item.mAction), "", trackerSPM);
        if (mOnGoodsDetailClickListener != null && item.mAction != null && !TextUtils.isEmpty(item.mAction.mPath) && item.mAction.mPath.contains("GoodsDetail")) {
            mOnGoodsDetailClickListener.onClick(item.id, data);
            if (data.mAction != null) {
                StatService.onTouch(data.mAction.mSpmStat);
            }
        }
    }

    /**
     * Unlike the action path, this check looks for "goodsDetail" in the URL and reports no section
     * stat.
     */
    private void handleUrlClick(View v, HomeSectionItem item, YPDTrackerSPM trackerSPM, HomeSection data) {
        HomeThemeItemClick.onClick(v.getContext(), item.mJumpUrl, trackerSPM, null);
        if (mOnGoodsDetailClickListener != null && !TextUtils.isEmpty(item.mJumpUrl) && item.mJumpUrl.contains("goodsDetail")) {
            mOnGoodsDetailClickListener.onClick(item.id, data);
        }
    }

    protected abstract void onBindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, HomeSectionItem data);

    public void onOutRecyclerScrolled(int dy) {
        // A scroll of 0 or ±1 pixel is ignored; anything larger closes the open overlay.
        if (Math.abs(dy) > 1 && mFragment.mCurShowFeedBackView != null) {
            mFragment.mCurShowFeedBackView.show(false);
            mFragment.mCurShowFeedBackView = null;
        }
    }

    /**
     * Mutates the action in place. A null log code becomes empty, and the version state is
     * appended unless "&v=" is already present. Each call attaches a new YPDSpmStat, replacing any
     * earlier one.
     */
    protected HomeAction onActionClick(HomeAction action) {
        if (action != null) {
            if (action.mLogCode == null) {
                action.mLogCode = "";
            }
            if (!action.mLogCode.contains("&v=")) {
                action.mLogCode = action.mLogCode + HomeStateUtils.getTransVersionState();
            }

            action.mYPDSpmStat = new YPDSpmStat();
        }

        return action;
    }

    @Override
    public void bindData(MultiRecyclerAdapter.BaseViewHolder holder, int position, HomeSection data) {
        super.bindData(holder, position, data);
        if (data.mBody.mItems == null || data.mBody.mItems.size() <= 0) {
            return;
        }
        HomeSectionItem item = data.mBody.mItems.get(0);
        // The item's action is prepared at bind time as well as on click.
        onActionClick(item.mAction);
        // The tag exists only on cards with feedback; the overlay gets this binder and the current
        // item.
        if (holder.getTag(mFeedBackViewTag) != null) {
            ((HomeCardFeedBackView) holder.getTag(mFeedBackViewTag)).setHomeBaseCard(this, item);
        }
    }

    @Override
    protected boolean isSetDefaultBgColor() {
        return false;
    }

    protected abstract boolean isSetFeedBackView();

    @Override
    protected boolean isSetDefaultMargin() {
        return false;
    }

    /**
     * Uses two columns unless the device is a pad or fold and is also large-screen or embedded,
     * then three. E.g. a 1080px screen where 24dp is 72px gives (1080 - 72) / 2 = 504 per item.
     */
    int getItemWidth() {
        int span = 2;
        boolean inPadOrFold = DeviceUtil.getInstance().isPadOrFold();
        boolean largeScreen = DeviceUtil.getInstance().inLargeScreen();
        boolean embedActivity = DeviceUtil.getInstance().getIsEmbeActivity();
        if (!inPadOrFold || (!largeScreen && !embedActivity)) {
            span = 2;
        } else {
            span = 3;
        }
        return (ScreenInfo.getInstance().getScreenWidth() - getActualPxFromDp(24)) / span;
    }

    /**
     * Applies 12dp horizontal and 10dp vertical padding, but only if the layout has a container
     * view.
     */
    void setContainerPadding(MultiRecyclerAdapter.BaseViewHolder holder) {
        if (holder.getView(R.id.container) != null) {
            holder.getView(R.id.container).setPadding(getActualPxFromDp(12), getActualPxFromDp(10), getActualPxFromDp(12), getActualPxFromDp(10));
        }
    }

    public void setOnGoodsDetailClickListener(OnJump2GoodsDetailClickListener onGoodsDetailClickListener) {
        mOnGoodsDetailClickListener = onGoodsDetailClickListener;
    }

    /**
     * Experiment SPM data comes from the fragment, or is null when there is no fragment.
     */
    protected Object getExperimentSpm() {
        if (mFragment != null) return mFragment.getExperimentSpm();
        return null;
    }

    public void addParamToStat(YPDTrackerSPM.SPMBuilder builder) {
        ProductCardStatUtil.addParamToStat(builder, getExperimentSpm());
    }

    /**
     * Called with the item id and section when a click leads to a goods-detail page.
     */
    public interface OnJump2GoodsDetailClickListener {
        void onClick(String productId, HomeSection data);
    }

    /**
     * Card kind reported by subclasses; common cards return 0 and article cards 2.
     */
    public abstract int getType();
}
