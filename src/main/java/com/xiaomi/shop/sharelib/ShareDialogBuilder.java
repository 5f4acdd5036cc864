/*
 * Collects the options for a ShareDialog through chained setters and creates the dialog in
 * build(), passing itself along. The channels come either from a ShareData set with setShareInfo
 * or from the six per-channel contents; when share info is non-null, the dialog ignores the
 * per-channel values. The dialog reads the contents and share info only while it is being
 * constructed, but keeps reading the page tag, extra load view, click listener and outside-tap
 * flag afterwards.
 */
package com.xiaomi.shop.sharelib;

import android.content.Context;
import android.view.View;

import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.sharelib.entity.ShareData;

public class ShareDialogBuilder {

    private Context mContext;
    private View mExtraView;
    /**
     * View wrapped by the dialog's poster-save content and screenshotted for the product-page
     * moments and Weibo shares.
     */
    private View mExtraLoadView;
    /**
     * Defaults to false, so outside taps leave the dialog open unless this is enabled.
     */
    private boolean mTouchOutsideCancelable;
    private ShareData mShareInfo;
    private OnShareItemClickListener mOnShareItemClickListener;
    /**
     * Compared by the dialog against FROMPAGE_PRODUCT and FROMPAGE_MISHOPLOTTERY; null or empty
     * means no page-specific behaviour. The dialog's cancel button resets it to an empty string.
     */
    private String mFromPage;//where to share, use to do special work at different page
    public static final String FROMPAGE_WEBVIEW = "webview";
    public static final String FROMPAGE_HDCHANNEL = "hdchannel";
    /**
     * These two tags turn on the poster-save item. The product tag also makes the moments and
     * Weibo shares use a screenshot, and the lottery tag makes the QQ share fill a missing bitmap
     * first.
     */
    public static final String FROMPAGE_PRODUCT = "GoodsDetail";
    public static final String FROMPAGE_MISHOPLOTTERY = "Lottery";

    private ShareContent mShareContentWx;
    private ShareContent mShareContentTimeLine;
    private ShareContent mShareContentWeibo;
    private ShareContent mShareContentQQ;
    private ShareContent mShareContentQZone;
    private ShareContent mShareContentCopy;

    public ShareDialogBuilder(Context context) {
        mContext = context;
    }

    public ShareDialogBuilder setExtraView(View extraView) {
        mExtraView = extraView;
        return this;
    }

    public ShareDialogBuilder setExtraLoadView(View extraLoadView) {
        mExtraLoadView = extraLoadView;
        return this;
    }

    public ShareDialogBuilder setShareContentWx(ShareContent shareContent) {
        this.mShareContentWx = shareContent;
        return this;
    }

    public ShareDialogBuilder setShareContentTimeLine(ShareContent shareContent) {
        this.mShareContentTimeLine = shareContent;
        return this;
    }

    public ShareDialogBuilder setShareContentWeibo(ShareContent shareContent) {
        this.mShareContentWeibo = shareContent;
        return this;
    }

    public ShareDialogBuilder setShareContentQQ(ShareContent shareContent) {
        this.mShareContentQQ = shareContent;
        return this;
    }

    public ShareDialogBuilder setShareContentQZone(ShareContent shareContent) {
        this.mShareContentQZone = shareContent;
        return this;
    }

    public ShareDialogBuilder setShareContentCopy(ShareContent shareContent) {
        this.mShareContentCopy = shareContent;
        return this;
    }

    public ShareDialogBuilder setShareInfo(ShareData shareInfo) {
        mShareInfo = shareInfo;
        return this;
    }

    public ShareDialogBuilder setOnShareItemClickListener(OnShareItemClickListener mOnShareItemClickListener) {
        this.mOnShareItemClickListener = mOnShareItemClickListener;
        return this;
    }

    public OnShareItemClickListener getOnShareItemClickListener() {
        return mOnShareItemClickListener;
    }

    public ShareDialogBuilder setTouchOutsideCancelable(boolean touchOutsideCancelable) {
        mTouchOutsideCancelable = touchOutsideCancelable;
        return this;
    }

    public boolean isTouchOutsideCancelable() {
        return mTouchOutsideCancelable;
    }

    public View getExtraView() {
        return mExtraView;
    }

    public View getExtraLoadView() {
        return mExtraLoadView;
    }

    public ShareData getShareInfo() {
        return mShareInfo;
    }

    public String getFromPage() {
        return mFromPage;
    }

    public ShareDialogBuilder setFromPage(String mFromPage) {
        this.mFromPage = mFromPage;
        return this;
    }

    public ShareContent getShareContentWx() {
        return mShareContentWx;
    }

    public ShareContent getShareContentTimeLine() {
        return mShareContentTimeLine;
    }

    public ShareContent getShareContentWeibo() {
        return mShareContentWeibo;
    }

    public ShareContent getShareContentQQ() {
        return mShareContentQQ;
    }

    public ShareContent getShareContentQZone() {
        return mShareContentQZone;
    }

    public ShareContent getShareContentCopy() {
        return mShareContentCopy;
    }

    /**
     * Each call creates a new dialog that reads the current contents and share info immediately.
     * Setters called afterwards reach that dialog only through the fields it reads live.
     */
    public ShareDialog build() {
        return new ShareDialog(mContext, this);
    }

    /**
     * Reported to the listener after each item click or cancel. The CX and H5 variants follow the
     * class of the content being shared, not the ShareData section it came from.
     */
    public enum ShareType {
        WX_FRIEND_CX,
        WX_FRIEND_H5,
        WX_MOMENTS_CX,
        WX_MOMENTS_H5,
        WEI_BO,
        QQ_FRIEND,
        Q_ZONE,
        COPY_LINK,
        DOWNLOAD_CARD,
        CANCEL;
    }

    public interface OnShareItemClickListener {
        void onItemClickListener(ShareType shareType);
    }
}
