/*
 * Shows a share panel for the URL passed in the launching intent, with poster and copy-link
 * entries enabled. onCreate reads the URL and poster data, closes the page when the URL is empty,
 * listens for the poster-success broadcast and installs a listener where only the poster entry
 * acts. After the base class hands a non-null ShareObject to onPostExecute, that listener is
 * replaced by one that shares to WeChat, Moments, Weibo or the clipboard. The mIsSharing flag
 * keeps these share actions from overlapping. The broadcast receiver stays registered from
 * onCreate until onDestroy.
 */
package com.xiaomi.youpin.share.ui;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.xiaomi.youpin.share.R;
import com.xiaomi.youpin.share.ShareEventUtil;
import com.xiaomi.youpin.share.ShareManager;
import com.xiaomi.youpin.share.ShareObject;
import com.xiaomi.youpin.share.ShareRouter;
import com.xiaomi.youpin.share.ShareUtil;
import com.xiaomi.youpin.share.config.YouPinShareApi;
import com.xiaomi.youpin.share.model.PosterData;
import com.dorleno.toast.YPDToast;

public class NewSharePosterActivity extends NewShareBaseActivity {

    private PosterData mPosterData;

    /**
     * Closes the page once poster generation reports success, so the share panel does not remain
     * behind the poster flow; any other action is ignored.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null or empty action is dropped here because switching on a null string would
            // throw a NullPointerException.
            if (TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "share.gen_poster.success":
                    finishPage();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The poster data may be absent and is then passed on as null to the poster route.
        mPosterData = getIntent().getParcelableExtra("poster");
        mShareUrl = getIntent().getStringExtra("shareUrl");
        // Without a URL nothing can be shared, so the page closes and the return skips the
        // receiver and listener setup.
        if (TextUtils.isEmpty(mShareUrl)) {
            finish();
            return;
        }

        vNewShare.setIsShowPoster(true);
        vNewShare.setIsShowCopyUrl(true);
        ShareEventUtil.registerGenPosterSuccessEvent(mContext, mBroadcastReceiver);
        // This placeholder listener is used until the ShareObject arrives, so only the poster
        // entry responds to clicks.
        vNewShare.setOnShareItemClickListener(new OnShareItemClickListener() {
            @Override
            public void onClickWechat() {

            }

            @Override
            public void onClickWechatCircle() {

            }

            @Override
            public void onClickSinaWeibo() {

            }

            @Override
            public void onClickPoster() {
                onPosterShare();
            }

            @Override
            public void onClickCopyUrl() {

            }

            @Override
            public void onClickSave() {

            }
        });
    }

    //统计打开页面时长
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the view record that addViewEndRecord in onPause closes.
        YouPinShareApi.getShareConfig().getShareDependency().addViewRecord("Share", "", "", getIsBackVal());
    }

    //统计页面时长结束
    @Override
    protected void onPause() {
        super.onPause();
        YouPinShareApi.getShareConfig().getShareDependency().addViewEndRecord();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver before super.onDestroy so a late poster broadcast cannot call
        // finishPage on a destroyed page.
        ShareEventUtil.unregisterGenPosterSuccessEvent(mContext, mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPostExecute(ShareObject shareObject) {
        super.onPostExecute(shareObject);

        // With a null object, the placeholder listener stays in place and only poster sharing
        // remains available.
        if (shareObject == null) {
            return;
        }

        // Each handler captures this shareObject, so later clicks always share the object
        // delivered in this call.
        vNewShare.setOnShareItemClickListener(new OnShareItemClickListener() {
            @Override
            public void onClickWechat() {
                // mIsSharing blocks repeat taps. It is set before the install check and cleared on
                // the early return. It is also cleared when ShareManager returns false, meaning
                // the share never started.
                if (mIsSharing) {
                    return;
                }
                YouPinShareApi.getShareConfig().getShareDependency().addTouchRecord("wechat_friend", mShareUrl, null);
                mIsSharing = true;
                mShareType = "weixin_friend";
                if (!ShareUtil.isWechatInstall()) {
                    YPDToast.getInstance().toast(NewSharePosterActivity.this, R.string.device_shop_share_no_weixin);
                    mIsSharing = false;
                    return;
                }

                // Only a false result resets the flag, so a failed start lets the user tap again;
                // a true result leaves it set.
                if (!ShareManager.shareToWx(mContext, shareObject)) {
                    mIsSharing = false;
                }
            }

            @Override
            public void onClickWechatCircle() {
                if (mIsSharing) {
                    return;
                }
                YouPinShareApi.getShareConfig().getShareDependency().addTouchRecord("moments", mShareUrl, null);
                mIsSharing = true;
                mShareType = "weixin_pyq";

                if (!ShareUtil.isWechatInstall()) {
                    YPDToast.getInstance().toast(NewSharePosterActivity.this, R.string.device_shop_share_no_weixin);
                    mIsSharing = false;
                    return;
                }

                if (!ShareManager.shareToPYQ(mContext, shareObject)) {
                    mIsSharing = false;
                }
            }

            @Override
            public void onClickSinaWeibo() {
                if (mIsSharing) {
                    return;
                }
                YouPinShareApi.getShareConfig().getShareDependency().addTouchRecord("weibo", mShareUrl, null);
                mIsSharing = true;
                mShareType = "weibo";

                if (!ShareUtil.isSinaWeiboInstall(mContext)) {
                    YPDToast.getInstance().toast(NewSharePosterActivity.this, R.string.device_shop_share_no_weibo);
                    mIsSharing = false;
                    return;
                }

                if (!ShareManager.shareToWeibo(mContext, shareObject, true)) {
                    mIsSharing = false;
                }
            }

            @Override
            public void onClickPoster() {
                onPosterShare();
            }

            @Override
            public void onClickCopyUrl() {
                if (mIsSharing) {
                    return;
                }
                YouPinShareApi.getShareConfig().getShareDependency().addTouchRecord("copy", mShareUrl, null);
                mIsSharing = true;
                mShareType = "clipboard";
                // The copied text is the ShareObject's URL, not mShareUrl.
                ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    clipboardManager.setText(shareObject.getUrl());
                    ShareEventUtil.sendShareSuccessEvent(mContext, "clipboard");
                    finishPage();
                } else {
                    ShareEventUtil.sendShareFailEvent(mContext, "clipboard", -1, "ClipboardManager is null");
                }
                // The copy runs synchronously, so the flag is cleared right away whether the copy
                // worked or failed.
                mIsSharing = false;
            }

            @Override
            public void onClickSave() { }
        });
    }

    // 生成海报分享
    private void onPosterShare() {
        // Poster clicks skip the mIsSharing check and always log the tap and route to the poster
        // screen.
        YouPinShareApi.getShareConfig().getShareDependency().addTouchRecord("poster", mShareUrl, null);
        ShareRouter.routeToPosterMain(mContext, mShareUrl, mPosterData);
    }

}
