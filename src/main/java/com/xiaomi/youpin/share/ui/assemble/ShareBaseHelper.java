/*
 * Loads the content to be shared and follows the result of the share. load reads shareUrl from the
 * intent and registers a receiver for share results. For a rate poster it then builds the
 * ShareObject from the URL's query parameters. Otherwise it downloads the object in a background
 * task, and the task's result goes to onPostExecute, which fills and shows the view. shareType and
 * isSharing are set through setters and cleared in onResumeAfterSuper or after a share result
 * arrives. The activity must call load, the resume, destroy and back hooks itself.
 */
package com.xiaomi.youpin.share.ui.assemble;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.youpin.share.R;
import com.xiaomi.youpin.share.ShareAsyncTask;
import com.xiaomi.youpin.share.ShareEventUtil;
import com.xiaomi.youpin.share.ShareObject;
import com.xiaomi.youpin.share.model.ShareChannel;
import com.dorleno.toast.YPDToast;

import java.lang.ref.WeakReference;

class ShareBaseHelper {
    private final Activity activity;
    private final ShareViewHelper viewHelper;

    private BroadcastReceiver broadcastReceiver;
    private DownloadShareObjectTask task;

    @ShareChannel.Type
    private String shareType;
    /**
     * 用来标记是否正在分享
     */
    private boolean isSharing = false;
    private String shareUrl;
    private ShareObject shareObject;

    /**
     * Both flags are fixed when the helper is built. isShareApp comes from the "isShareApp"
     * boolean extra, and isRatePoster is true when a "ratePosterData" parcelable extra is present.
     */
    private final boolean isShareApp;
    private final boolean isRatePoster;

    ShareBaseHelper(Activity activity, ShareViewHelper viewHelper) {
        this.activity = activity;
        this.viewHelper = viewHelper;
        isShareApp = activity.getIntent().getBooleanExtra("isShareApp", false);
        isRatePoster = activity.getIntent().getParcelableExtra("ratePosterData") != null;
    }

    Activity getActivity() {
        return activity;
    }

    ShareViewHelper getViewHelper() {
        return viewHelper;
    }

    void setShareType(@ShareChannel.Type String type) {
        shareType = type;
    }

    void setSharing(boolean sharing) {
        isSharing = sharing;
    }

    String getShareType() {
        return shareType;
    }

    boolean isSharing() {
        return isSharing;
    }

    String getShareUrl() {
        return shareUrl;
    }

    boolean isShareApp() {
        return isShareApp;
    }

    public boolean isRatePoster() {
        return isRatePoster;
    }

    /**
     * The intent is read again on each call. The result is true when a "poster" parcelable extra
     * is present.
     */
    boolean isPoster() {
        return activity.getIntent().getParcelableExtra("poster") != null;
    }

    ShareObject getShareObject() {
        return shareObject;
    }

    void load() {
        shareUrl = activity.getIntent().getStringExtra("shareUrl");
        // A null or empty shareUrl closes the activity, and broadcastReceiver and task then stay
        // null.
        if (TextUtils.isEmpty(shareUrl)) {
            activity.finish();
        } else {
            broadcastReceiver = new InnerBroadcastReceiver();
            ShareEventUtil.registerSDKShareEvent(activity, broadcastReceiver);

            if(isRatePoster){
                ratePosterShareLoad();
            }else {
                normalShareLoad();
            }
        }
    }

    private void normalShareLoad(){
        task = new DownloadShareObjectTask(this);
        task.execute(shareUrl);
    }


    private void ratePosterShareLoad(){
        Uri uri = Uri.parse(shareUrl);

        shareObject = new ShareObject();

        String url = uri.getQueryParameter("url");
        if(!TextUtils.isEmpty(url)){
            shareObject.setUrl(url);
        } else{
            shareObject.setUrl(shareUrl);
        }

        shareObject.setGoodses(uri.getQueryParameter("goodses"));
        shareObject.setPageName(uri.getQueryParameter("pageName"));
        shareObject.setSpmB(uri.getQueryParameter("b"));
        shareObject.setWindowTitle(uri.getQueryParameter("windowTitle"));

    }


    /**
     * isSharing is cleared in both branches. Only the two WeChat-friend share types also force the
     * view hidden.
     */
    void onResumeAfterSuper() {
        boolean isWeixin = "weixin_friend".equals(shareType)
                || "post_weixin_friend".equals(shareType);
        if (isWeixin) {
            isSharing = false;
            viewHelper.hideForce();
        } else {
            isSharing = false;
        }
    }

    void onDestroyBeforeSuper() {
        if (task != null) {
            // Cancelling with false does not interrupt work already running. The task's
            // onPostExecute returns early once it has been cancelled.
            task.cancel(false);
        }
        ShareEventUtil.unregisterSDKShareEvent(activity, broadcastReceiver);
    }

    void onBackPressed() {
        ShareEventUtil.sendShareCancelEvent(activity);
    }

    /**
     * A null result shows a failure toast and calls the activity's onBackPressed, which in
     * ShareActivity hides the view and sends a cancel event. Otherwise the object is stored and
     * marked as a poster or not. The view is refreshed and readied, then shown unless this is a
     * rate poster, and finally a stat is recorded.
     */
    private void onPostExecute(ShareObject shareObject) {
        if (shareObject == null) {
            YPDToast.getInstance().toast(activity, R.string.device_shop_dl_share_failed);
            activity.onBackPressed();
        } else {
            this.shareObject = shareObject;
            shareObject.setShowPoster(isPoster());
            viewHelper.freshView(shareObject);
            viewHelper.ready();
            if (!isRatePoster) {
                viewHelper.show();
            }
            viewHelper.shareWindowStat(shareObject);
        }
    }

    /**
     * The task is static and holds the helper only through a weak reference, so it does not keep
     * the helper or its activity alive. If the helper has been collected, the result is dropped.
     */
    private static class DownloadShareObjectTask extends ShareAsyncTask {
        private final WeakReference<ShareBaseHelper> businessHelperRef;

        DownloadShareObjectTask(ShareBaseHelper businessHelper) {
            businessHelperRef = new WeakReference<>(businessHelper);
        }

        @Override
        protected void onPostExecute(ShareObject shareObject) {
            if (isCancelled()) {
                return;
            }
            if (businessHelperRef != null) {
                ShareBaseHelper businessHelper = businessHelperRef.get();
                if (businessHelper != null) {
                    businessHelper.onPostExecute(shareObject);
                }
            }
        }
    }

    private class InnerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            if (data == null || TextUtils.isEmpty(data.getAction())) {
                return;
            }
            String action = data.getAction();
            switch (action) {
                case "share.sdk":
                    receiveShareEvent(data);
                    break;
                default:
                    break;
            }
        }

        /**
         * The receiver unregisters itself first, so only the first result is handled. When sharing
         * fails, only weibo and weixin_friend send an event. weibo with error code 0 sends a
         * cancel event and any other code sends a fail event. weixin_friend with -2 sends a cancel
         * event, and -1, for example, sends a fail event with shareType. Other failing channels
         * send no event, though isShareApp still shows the toast.
         */
        private void receiveShareEvent(Intent dta) {
            ShareEventUtil.unregisterSDKShareEvent(activity, this);
            boolean isShareSuccess = ShareEventUtil.isShareSuccess(dta);
            int errorCode = ShareEventUtil.getErrorCode(dta);
            String errorMsg = ShareEventUtil.getErrorMsg(dta);
            String share_channel = ShareEventUtil.getChannel(dta);
            if (isShareSuccess) {
                if (isShareApp) {
                    YPDToast.getInstance().toast(activity, "分享成功");
                }
                ShareEventUtil.sendShareSuccessEvent(activity, shareType);
            } else {
                if (isShareApp) {
                    YPDToast.getInstance().toast(activity, R.string.device_shop_share_failure);
                }
                if ("weibo".equals(share_channel)) {
                    if (errorCode == 0) {
                        ShareEventUtil.sendShareCancelEvent(activity);
                    } else {
                        ShareEventUtil.sendShareFailEvent(activity, shareType, errorCode, errorMsg);
                    }
                } else if ("weixin_friend".equals(share_channel)) {
                    if (errorCode == -2) {
                        ShareEventUtil.sendShareCancelEvent(activity);
                    } else {
                        ShareEventUtil.sendShareFailEvent(activity, shareType, errorCode, errorMsg);
                    }
                }
            }
            // Posting to the poster view runs the reset on the UI thread after the current
            // message. isSharing is cleared and the view is hidden whatever the outcome.
            viewHelper.getPoster().post(() -> {
                isSharing = false;
                viewHelper.hideForce();
            });
        }
    }
}
