/*
 * Connects the share panel's channel buttons, through ShareViewHelper, to ShareManager, using the
 * ShareObject and the sharing flag held by ShareBaseHelper. Each share channel ignores clicks
 * while a share is in progress or before content has loaded. Otherwise it records a touch and sets
 * the flag and the share type, and it clears the flag again when the app is missing or
 * ShareManager returns false. load must run before any click can act, and the resume and pause
 * hooks send the page-view start and end records.
 */
package com.xiaomi.youpin.share.ui.assemble;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.xiaomi.youpin.component.ui.BaseActivity;
import com.xiaomi.youpin.share.R;
import com.xiaomi.youpin.share.ShareEventUtil;
import com.xiaomi.youpin.share.ShareManager;
import com.xiaomi.youpin.share.ShareObject;
import com.xiaomi.youpin.share.ShareRecordConstant;
import com.xiaomi.youpin.share.ShareUtil;
import com.xiaomi.youpin.share.config.YouPinShareApi;
import com.dorleno.toast.YPDToast;

/**
 * 普通分享：把 ShareBaseHelper 取得的分享内容（链接）发到微信好友、朋友圈、微博或复制链接；
 * 海报出现后由 SharePosterHelper 换成分享海报图。
 */
class ShareNormalHelper {
    private final ShareBaseHelper baseHelper;
    private final ShareViewHelper viewHelper;
    private final Activity activity;

    ShareNormalHelper(ShareBaseHelper baseHelper) {
        this.baseHelper = baseHelper;
        this.viewHelper = baseHelper.getViewHelper();
        this.activity = baseHelper.getActivity();
    }

    void load() {
        // 微信好友
        viewHelper.setOnWeChatChannelClickListener(v -> {
            // The sharing flag stops a double tap from starting a second share while the first is
            // still open in another app.
            if (baseHelper.isSharing() || baseHelper.getShareObject() == null) {
                return;
            }
            // The touch is recorded before the install check, so a click with WeChat missing still
            // counts. The spmD values 1, 2, 3 and 0 mark friend, moments, Weibo and close.
            touchRecord("share_pop_wechat", "1");
            baseHelper.setSharing(true);
            baseHelper.setShareType("weixin_friend");
            // A missing WeChat undoes only the flag; shareType stays set to weixin_friend.
            if (!ShareUtil.isWechatInstall()) {
                YPDToast.getInstance().toast(activity, R.string.device_shop_share_no_weixin);
                baseHelper.setSharing(false);
                return;
            }
            // A false return means the share never left the app, so the flag is released for
            // another try; a true return leaves the flag set.
            if (!ShareManager.shareToWx(activity, baseHelper.getShareObject())) {
                baseHelper.setSharing(false);
            }
        });
        // 朋友圈
        viewHelper.setOnWeChatCircleChannelClickListener(v -> {
            if (baseHelper.isSharing() || baseHelper.getShareObject() == null) {
                return;
            }
            touchRecord("share_pop_moments", "2");
            baseHelper.setSharing(true);
            baseHelper.setShareType("weixin_pyq");
            if (!ShareUtil.isWechatInstall()) {
                YPDToast.getInstance().toast(activity, R.string.device_shop_share_no_weixin);
                baseHelper.setSharing(false);
                return;
            }
            if (!ShareManager.shareToPYQ(activity, baseHelper.getShareObject())) {
                baseHelper.setSharing(false);
            }
        });
        // 微博
        viewHelper.setOnWeiboChannelClickListener(v -> {
            if (baseHelper.isSharing() || baseHelper.getShareObject() == null) {
                return;
            }
            touchRecord("share_pop_weibo", "3");
            baseHelper.setSharing(true);
            baseHelper.setShareType("weibo");
            if (!ShareUtil.isSinaWeiboInstall(activity)) {
                YPDToast.getInstance().toast(activity, R.string.device_shop_share_no_weibo);
                baseHelper.setSharing(false);
                return;
            }
            if (!ShareManager.shareToWeibo(activity, baseHelper.getShareObject(), true)) {
                baseHelper.setSharing(false);
            }
        });
        // 复制链接
        viewHelper.setOnCopyLinkChannelClickListener(v -> {
            // Copy link records no touch and never sets the sharing flag, because the copy
            // finishes right here. On success it sends the event directly and force-hides the
            // panel.
            ShareObject shareObject = baseHelper.getShareObject();
            if (baseHelper.isSharing() || shareObject == null) {
                return;
            }
            baseHelper.setShareType("clipboard");
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("share_url", shareObject.getUrl()));
                ShareEventUtil.sendShareSuccessEvent(activity, "clipboard");
                viewHelper.hideForce();
            } else {
                ShareEventUtil.sendShareFailEvent(activity, "clipboard", -1, "ClipboardManager is null");
            }
        });
        // 关闭
        viewHelper.setOnCloseClickListener(v -> {
            touchRecord("share_pop_shut", "0");
            // Closing goes through onBackPressed rather than finish, so any back handling the
            // activity defines still applies.
            activity.onBackPressed();
        });
    }

    private void touchRecord(String spmC, String spmD) {
        ShareObject shareObject = baseHelper.getShareObject();
        // Nothing is recorded before the share content loads. getShareConfig is used without a
        // null check, so this relies on YouPinShareApi.init having run with a dependency set.
        if (shareObject != null) {
            YouPinShareApi.getShareConfig().getShareDependency().addTouchRecordWithPage(
                    shareObject.getPageName(), shareObject.getSpmB(), spmC, spmD, "");
        }
    }

    //统计打开页面时长
    void onResumeAfterSuper() {
        // No share-page view is recorded while a poster is showing; onPauseAfterSuper has no such
        // check.
        if (viewHelper.hasPosterShow()) {
            return;
        }
        // getIsBackVal comes from the shared BaseActivity, and any other activity reports 0.
        int isBack = activity instanceof BaseActivity ? ((BaseActivity) activity).getIsBackVal() : 0;
        YouPinShareApi.getShareConfig().getShareDependency().addViewRecord(ShareRecordConstant.PAGE_SHARE, "", "", isBack);
    }

    //统计页面时长结束
    void onPauseAfterSuper() {
        YouPinShareApi.getShareConfig().getShareDependency().addViewEndRecord();
    }
}
