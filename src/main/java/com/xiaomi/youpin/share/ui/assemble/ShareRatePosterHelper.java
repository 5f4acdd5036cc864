/*
 * Drives the rate-poster share screen. When the base helper is in rate-poster mode, the
 * constructor shows loading and reads the launching intent's shareUrl. Its url query parameter
 * becomes a QR bitmap, which the view helper combines with the ratePosterData extra into a poster.
 * After layout, the poster is captured into mBitmap and channel listeners are installed that share
 * it to WeChat, Moments or Weibo. Every failure hides the view and toasts a distinct code, and the
 * base helper's sharing flag stops share attempts from overlapping.
 */
package com.xiaomi.youpin.share.ui.assemble;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

import com.xiaomi.youpin.common.base.AsyncCallback;
import com.xiaomi.youpin.common.base.ExceptionError;
import com.xiaomi.youpin.common.base.YouPinError;
import com.xiaomi.youpin.share.R;
import com.xiaomi.youpin.share.ShareManager;
import com.xiaomi.youpin.share.ShareObject;
import com.xiaomi.youpin.share.ShareUtil;
import com.xiaomi.youpin.share.config.YouPinShareApi;
import com.xiaomi.youpin.share.model.RatePosterData;
import com.xiaomi.youpin.share.ui.ShareDataHolder;
import com.dorleno.toast.YPDToast;

/**
 * 评价海报分享的业务方辅助类, 管理所有的业务控制方法
 */
class ShareRatePosterHelper {
    /**
     * Always assigned; the other fields stay null unless the base helper is in rate-poster mode,
     * so load and the listeners depend on that mode.
     */
    final ShareBaseHelper baseHelper;
    Activity activity;
    ShareViewHelper viewHelper;
    /**
     * Captured poster image; null until the posted capture runs, and each channel listener shares
     * whatever it holds at click time.
     */
    Bitmap mBitmap;

    ShareRatePosterHelper(ShareBaseHelper baseHelper) {
        this.baseHelper = baseHelper;
        // In any other mode the helper does nothing beyond keeping baseHelper.
        if (!baseHelper.isRatePoster()) {
            return;
        }
        this.activity = baseHelper.getActivity();
        this.viewHelper = baseHelper.getViewHelper();
        load();
    }

    private void load() {
        viewHelper.setRatePoster();
        viewHelper.showLoading();
        loadPosterData();
    }

    // 加载数据二维码落地页sharUrl - 数据,
    private void loadPosterData() {
        // The QR content is the url query parameter of this extra; a shareUrl whose query holds
        // url=abc yields abc.
        String shareUrl = activity.getIntent().getStringExtra("shareUrl");
        Uri uri = Uri.parse(shareUrl);
        String qrCodeUrl = uri.getQueryParameter("url");
        // A missing or empty parameter ends loading with code -3 before any QR work starts.
        if (TextUtils.isEmpty(qrCodeUrl)) {
            viewHelper.hideForce();
            String errorMsg = "海报生成失败，请重试(-3)~";
            YPDToast.getInstance().toast(activity, errorMsg);
            return;
        }
        RatePosterData data = activity.getIntent().getParcelableExtra("ratePosterData");
        // 70 dp converted to pixels for the current density, e.g. 210 px at density 3.0, used for
        // both width and height.
        int qrCodeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0f, activity.getResources().getDisplayMetrics());
        // Opaque black, passed as the colour argument of the QR generator.
        int qrCodeBgColor = Color.parseColor("#000000");
        ShareUtil.genQRCodeBitmap(qrCodeUrl, qrCodeBgColor, qrCodeSize, qrCodeSize, new AsyncCallback<Bitmap, ExceptionError>() {
            @Override
            public void onSuccess(Bitmap qrBitmap) {
                // The poster view is prepared before the poster data and QR bitmap are applied to
                // it.
                viewHelper.loadPoster();
                viewHelper.setRatePoster(data, qrBitmap, new AsyncCallback<Void, YouPinError>() {
                    @Override
                    public void onSuccess(Void obj) {
                        // If a poster is already showing, this success is ignored, so the capture
                        // and listener setup happen once.
                        if (viewHelper.hasPosterShow()) {
                            return;
                        }
                        // Posting defers the capture to a later message-queue pass, after the view
                        // has had a chance to measure and draw the new content.
                        viewHelper.getPoster().post(() -> {
                            mBitmap = viewHelper.getRatePosterBitmap();
                            viewHelper.ready();
                            viewHelper.showRatePoster(baseHelper.getShareObject().getWindowTitle());
                            viewHelper.shareWindowStat(baseHelper.getShareObject());
                            // Listeners are installed only after mBitmap has been assigned on this
                            // path.
                            resetOnClickListener();
                        });
                    }

                    @Override
                    public void onFailure(YouPinError reason) {
                        // Code -2 marks a failure while composing the poster, after the QR bitmap
                        // was made.
                        viewHelper.hideForce();
                        String errorMsg = "海报生成失败，请重试(-2)~ " + reason.getDetail();
                        YPDToast.getInstance().toast(activity, errorMsg);
                    }
                });
            }

            @Override
            public void onFailure(ExceptionError reason) {
                // Code -1 marks a failure while generating the QR bitmap.
                viewHelper.hideForce();
                String errorMsg = "海报生成失败，请重试(-1)~ " + reason.getDetail();
                YPDToast.getInstance().toast(activity, errorMsg);
            }
        });
    }

    // 分享换了 需要重新设置 分享行为
    final void resetOnClickListener() {
        // WeChat friend share: sends the captured poster as a picture in a fresh ShareObject.
        viewHelper.setOnWeChatChannelClickListener(v -> {
            // Clicks are ignored while a share is in progress.
            if (baseHelper.isSharing()) {
                return;
            }
            if (baseHelper.getShareObject() != null) {
                String pageName = baseHelper.getShareObject().getPageName();
                String spmB = baseHelper.getShareObject().getSpmB();
                // Click tracking is recorded only when both pageName and spmB are non-empty; the
                // channels report codes 1, 2 and 3.
                if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(spmB)) {
                    YouPinShareApi.getShareConfig().getShareDependency().addTouchRecordWithPage(pageName, spmB, "share_pop_wechat", "1", "");
                }
            }
            // The flag is raised before the install check and cleared when the app is missing or
            // the hand-off fails; after a successful hand-off it stays set.
            baseHelper.setSharing(true);
            baseHelper.setShareType("post_weixin_friend");
            if (!ShareUtil.isWechatInstall()) {
                YPDToast.getInstance().toast(activity, R.string.device_shop_share_no_weixin);
                baseHelper.setSharing(false);
                return;
            }
            ShareObject shareObject = new ShareObject();
            shareObject.setWxType("pic");
            shareObject.setBitmap(mBitmap);
            boolean success = ShareManager.shareToWx(activity, shareObject);
            if (!success) {
                baseHelper.setSharing(false);
            }
        });

        viewHelper.setOnWeChatCircleChannelClickListener(v -> {
            if (baseHelper.isSharing()) {
                return;
            }
            if (baseHelper.getShareObject() != null) {
                String pageName = baseHelper.getShareObject().getPageName();
                String spmB = baseHelper.getShareObject().getSpmB();
                if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(spmB)) {
                    YouPinShareApi.getShareConfig().getShareDependency().addTouchRecordWithPage(pageName, spmB, "share_pop_moments", "2", "");
                }
            }
            baseHelper.setSharing(true);
            baseHelper.setShareType("post_weixin_pyq");
            if (!ShareUtil.isWechatInstall()) {
                YPDToast.getInstance().toast(activity, R.string.device_shop_share_no_weixin);
                baseHelper.setSharing(false);
                return;
            }
            ShareObject shareObject = new ShareObject();
            // Same as the WeChat friend path, plus the Moments type "one".
            shareObject.setPyqType("one");
            shareObject.setWxType("pic");
            shareObject.setBitmap(mBitmap);
            boolean success = ShareManager.shareToPYQ(activity, shareObject);
            if (!success) {
                baseHelper.setSharing(false);
            }
        });

        viewHelper.setOnWeiboChannelClickListener(v -> {
            if (baseHelper.isSharing()) {
                return;
            }
            if (baseHelper.getShareObject() != null) {
                String pageName = baseHelper.getShareObject().getPageName();
                String spmB = baseHelper.getShareObject().getSpmB();
                if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(spmB)) {
                    YouPinShareApi.getShareConfig().getShareDependency().addTouchRecordWithPage(pageName, spmB, "share_pop_weibo", "3", "");
                }
            }
            baseHelper.setSharing(true);
            baseHelper.setShareType("post_weibo");
            if (!ShareUtil.isSinaWeiboInstall(activity)) {
                YPDToast.getInstance().toast(activity, R.string.device_shop_share_no_weibo);
                baseHelper.setSharing(false);
                return;
            }
            // Unlike the WeChat paths, this reuses the base helper's share object with its pic
            // cleared and passes the poster through ShareDataHolder under "poster_pic".
            baseHelper.getShareObject().setPic(null);
            ShareDataHolder.getInstance().setData("poster_pic", mBitmap);
            boolean success = ShareManager.shareToWeibo(activity, baseHelper.getShareObject(), true);
            if (!success) {
                baseHelper.setSharing(false);
            }
        });
    }
}
