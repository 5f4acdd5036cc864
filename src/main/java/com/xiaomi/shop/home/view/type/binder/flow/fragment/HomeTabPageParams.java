/*
 * Holds one tab page's configuration: flags, view class names, paddings, margins, tab positions,
 * the initial data string and request parameter, and the data helper used for loading. The helper
 * is set at construction and replaced only inside copy(); each other value starts at its field
 * default and changes only through its setter. copy() clones the values through a JSON round trip
 * and then attaches this object's helper, so the copy and the original share one helper instance.
 */
package com.xiaomi.shop.home.view.type.binder.flow.fragment;

import com.xiaomi.shop2.util.JSONUtil;

import java.io.Serializable;

public class HomeTabPageParams implements Serializable {
    private boolean mIsSetFeedBackView;
    /**
     * Load-more is on unless setNeedLoadMore(false) is called.
     */
    private boolean mIsNeedLoadMore = true;
    private boolean mIsNeedDefaultBottomPadding;
    private boolean mIsNeedPreLoad;
    private boolean mIsProgressInCenter;
    /**
     * Initial progress and load info are shown unless switched off through the setter.
     */
    private boolean mIsInitShowProgressAndLoadInfo = true;
    private boolean mIsShowShortTitle;
    private boolean mShowType_v5;
    private boolean mIsShowSimilar;
    /**
     * The field type extends Serializable, so Java serialization of these params serializes the
     * helper as well.
     */
    private HomeTabPageDataHelper mDataHelper;
    private String mInitData;
    private String mInputParam;
    private String mTopBinderClassName;
    private String mEmptyViewClassName;
    private String mFooterViewClassName;
    private String mSpmB;
    private String mFeedBackBpmPrefix;
    private String mSimilarBpm;
    private int mTabPos;
    private int mClipPaddingTop;
    private int mClipPaddingBottom;
    private int mEmptyViewMarginTop;
    /**
     * Starts at -1, while the other margins and paddings start at 0.
     */
    private int mErrorViewMarginTop = -1;
    private int mInitShowTabPos = 0;
    /**
     * Like load-more and initial progress, immediate show is on by default.
     */
    private boolean mImmediatelyShow = true;
    private boolean mIsClickShowRecommendCard;

    private boolean mFeedIsHome;

    /**
     * Only the helper is taken here; all other values keep their field defaults until set.
     */
    public HomeTabPageParams(HomeTabPageDataHelper dataHelper) {
        mDataHelper = dataHelper;
    }

    public void setShowShortTitle(boolean showShortTitle) {
        this.mIsShowShortTitle = showShortTitle;
    }

    public boolean isShowShortTitle() {
        return mIsShowShortTitle;
    }

    public boolean isClickShowRecommendCard() {
        return mIsClickShowRecommendCard;
    }

    public void setClickShowRecommendCard(boolean isClickShowRecommendCard) {
        this.mIsClickShowRecommendCard = isClickShowRecommendCard;
    }

    public void setFooterViewClassName(String footerViewClassName) {
        mFooterViewClassName = footerViewClassName;
    }

    public String getFooterViewClassName() {
        return mFooterViewClassName;
    }

    public void setEmptyViewClassName(String emptyViewClassName) {
        mEmptyViewClassName = emptyViewClassName;
    }

    public String getEmptyViewClassName() {
        return mEmptyViewClassName;
    }

    public void setImmediatelyShow(boolean immediatelyShow) {
        mImmediatelyShow = immediatelyShow;
    }

    public boolean isImmediatelyShow() {
        return mImmediatelyShow;
    }

    public void setInitShowTabPos(int tabPos) {
        mInitShowTabPos = tabPos;
    }

    public int getInitShowTabPos() {
        return mInitShowTabPos;
    }

    public void setErrorViewMarginTop(int marginTop) {
        this.mErrorViewMarginTop = marginTop;
    }

    public int getErrorViewMarginTop() {
        return mErrorViewMarginTop;
    }

    public void setInitShowProgressAndLoadInfo(boolean flag) {
        this.mIsInitShowProgressAndLoadInfo = flag;
    }

    public boolean isInitShowProgressAndLoadInfo() {
        return mIsInitShowProgressAndLoadInfo;
    }

    public void setProgressInCenter(boolean isProgressInCenter) {
        mIsProgressInCenter = isProgressInCenter;
    }

    public boolean isProgressInCenter() {
        return mIsProgressInCenter;
    }

    public void setClipPaddingTop(int clipPaddingTop) {
        this.mClipPaddingTop = clipPaddingTop;
    }

    public int getClipPaddingTop() {
        return mClipPaddingTop;
    }

    public String getTopBinderClassName() {
        return mTopBinderClassName;
    }

    /**
     * Stores only the margin returned by getEmptyViewMarginTop; this class keeps no separate show
     * flag.
     */
    public void setShowEmptyView(int emptyViewMarginTop) {
        this.mEmptyViewMarginTop = emptyViewMarginTop;
    }

    public int getEmptyViewMarginTop() {
        return mEmptyViewMarginTop;
    }

    public void setTopBinderClassName(String topBinderClassName) {
        this.mTopBinderClassName = topBinderClassName;
    }

    /**
     * Leaves any bpm stored earlier by the two-argument overload unchanged.
     */
    public void setShowSimilar(boolean similar) {
        this.mIsShowSimilar = similar;
    }

    /**
     * Sets the flag and overwrites the stored bpm, null included.
     */
    public void setShowSimilar(boolean similar, String bpm) {
        this.mIsShowSimilar = similar;
        this.mSimilarBpm = bpm;
    }

    public boolean isShowSimilar() {
        return mIsShowSimilar;
    }

    public String getSimilarBpm() {
        return mSimilarBpm;
    }

    public void setSetFeedBackView(boolean isSetFeedBackView) {
        mIsSetFeedBackView = isSetFeedBackView;
    }

    public boolean isSetFeedBackView() {
        return mIsSetFeedBackView;
    }

    public void setClipPaddingBottom(int clipPaddingBottom) {
        this.mClipPaddingBottom = clipPaddingBottom;
    }

    public int getClipPaddingBottom() {
        return mClipPaddingBottom;
    }

    public void setNeedLoadMore(boolean needLoadMore) {
        this.mIsNeedLoadMore = needLoadMore;
    }

    public void setRequestParam(String requestParam) {
        this.mInputParam = requestParam;
    }

    public void setTabPos(int tabPos) {
        this.mTabPos = tabPos;
    }

    public void setInitData(String initData) {
        this.mInitData = initData;
    }

    public void setNeedPreLoad(boolean needPreLoad) {
        this.mIsNeedPreLoad = needPreLoad;
    }

    public void setNeedDefaultBottomPadding(boolean needDefaultBottomPadding) {
        this.mIsNeedDefaultBottomPadding = needDefaultBottomPadding;
    }

    public boolean isShowType_v5() {
        return mShowType_v5;
    }

    public void setShowType_v5(boolean showType_v5) {
        this.mShowType_v5 = showType_v5;
    }

    public HomeTabPageDataHelper getDataHelper() {
        return mDataHelper;
    }

    public String getInputParam() {
        return mInputParam;
    }

    public int getTabPos() {
        return mTabPos;
    }

    public String getInitData() {
        return mInitData;
    }

    public boolean isNeedPreLoad() {
        return mIsNeedPreLoad;
    }

    public boolean isNeedDefaultBottomPadding() {
        return mIsNeedDefaultBottomPadding;
    }

    public boolean isNeedLoadMore() {
        return mIsNeedLoadMore;
    }

    public String getmSpmB() {
        return mSpmB;
    }

    public void setmSpmB(String mSpmB) {
        this.mSpmB = mSpmB;
    }

    public boolean ismFeedIsHome() {
        return mFeedIsHome;
    }

    public void setmFeedIsHome(boolean mFeedIsHome) {
        this.mFeedIsHome = mFeedIsHome;
    }

    public String getFeedBackBpmPrefix() {
        return mFeedBackBpmPrefix;
    }

    public void setFeedBackBpmPrefix(String mFeedBackBpmPrefix) {
        this.mFeedBackBpmPrefix = mFeedBackBpmPrefix;
    }

    public HomeTabPageParams copy() {
        // format(this) writes the values as JSON text and parse builds a new instance from that
        // text.
        HomeTabPageParams params = JSONUtil.parse(JSONUtil.format(this), HomeTabPageParams.class);
        // If parsing yields null, the copy falls back to a fresh instance holding only the helper,
        // so every value changed through a setter is back at its default in that case.
        if (params == null) {
            params = new HomeTabPageParams(mDataHelper);
        }
        // On both paths the helper is set to this object's own instance, replacing whatever the
        // JSON round trip produced for it, so the two objects share it.
        params.mDataHelper = getDataHelper();
        return params;
    }
}
