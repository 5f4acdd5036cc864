/*
 * Builds a share poster and wires up the channels that share or save it. load registers the
 * poster-channel click. That click reads the share URL from the activity intent and downloads a QR
 * image for the inner URL into an app-specific directory. On the main thread it then passes that
 * image and the intent's PosterData to the view helper. Once the poster view reports success, its
 * rendered bitmap is captured into mBitmap, and resetOnClickListener installs the save, chat,
 * moments, Weibo and close listeners that use it. The base helper's sharing flag is the shared
 * busy state: the share and save listeners return early while it is set, and their failure paths
 * clear it.
 */
package com.xiaomi.youpin.share.ui.assemble;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;

import com.xiaomi.plugin.ProgressCallback;
import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.youpin.common.base.AsyncCallback;
import com.xiaomi.youpin.common.base.YouPinError;
import com.xiaomi.youpin.common.util.SaveUtils;
import com.xiaomi.youpin.component.ui.BaseActivity;
import com.xiaomi.youpin.share.R;
import com.xiaomi.youpin.share.ShareEventUtil;
import com.xiaomi.youpin.share.ShareManager;
import com.xiaomi.youpin.share.ShareObject;
import com.xiaomi.youpin.share.ShareUtil;
import com.xiaomi.youpin.share.config.YouPinShareApi;
import com.xiaomi.youpin.share.model.PosterData;
import com.xiaomi.youpin.share.ui.ShareDataHolder;
import com.xiaomi.youpin.yp_permission.PermissionCallback;
import com.xiaomi.youpin.yp_permission.YouPinPermissionManager;
import com.xiaomi.yp_ui.utils.YouPinImageUtils;
import com.dorleno.toast.YPDToast;
import com.dorleno.ypdalert.YPDAlert;
import com.dorleno.ypdalert.listener.OnYPDAlertButtonListener;
import com.dorleno.ypdalert.pojo.YPDAlertButtonData;
import com.dorleno.ypdalert.pojo.YPDAlertCallbackData;
import com.dorleno.ypdalert.pojo.YPDAlertData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class SharePosterHelper {
    private final ShareBaseHelper baseHelper;
    final ShareViewHelper viewHelper;
    final Activity activity;
    /**
     * Rendered poster image, assigned only inside the deferred capture after setPoster succeeds,
     * so it stays null until then; every share and save path reads it.
     */
    Bitmap mBitmap;
    private YPDAlertData vPermDescAlert = null;
    private String mShareTitle;
    private String mShareContent;
    /**
     * Static, so it is shared by every instance; it holds the id returned by createDialog, and
     * both dialog buttons dismiss by it because their auto-dismiss is turned off.
     */
    private static String mAlertId;
    SharePosterHelper(ShareBaseHelper baseHelper) {
        this.baseHelper = baseHelper;
        this.activity = baseHelper.getActivity();
        this.viewHelper = baseHelper.getViewHelper();
    }

    /**
     * 海报
     */
     void load() {
        // 设置渠道
        viewHelper.setNormalPoster();
        // Records the poster-channel touch with code "5" when the goods section is visible, else
        // "4", then shows loading and starts the download.
        viewHelper.setOnPosterChannelClickListener(v -> {
                    String spmB = baseHelper.getShareObject().getSpmB();
                    String page = baseHelper.getShareObject().getPageName();
                    if (viewHelper.isGoodsVisible()) {
                        YouPinShareApi.getShareConfig().getShareDependency().addTouchRecordWithPage(page, spmB, "share_pop_poster", "5", "");
                    } else {
                        YouPinShareApi.getShareConfig().getShareDependency().addTouchRecordWithPage(page, spmB, "share_pop_poster", "4", "");
                    }
                    viewHelper. showLoading();
                    loadPosterData();
                }
        );
    }

    private void loadPosterData() {
        // The outer share URL carries title, content and an inner url as query parameters; only
        // the inner url is required, and an empty one aborts with error -3.
        String shareUrl = activity.getIntent().getStringExtra(("shareUrl"));
        Uri uri = Uri.parse(shareUrl);
        mShareTitle = uri.getQueryParameter("title");
        mShareContent = uri.getQueryParameter("content");
        String url = uri.getQueryParameter("url");

        if (TextUtils.isEmpty(url)) {
            viewHelper.hideForce();
            YPDToast.getInstance().toast(activity, "海报生成失败，请重试(-3)~");
            return;
        }
        String query = Uri.parse(url).getQuery();
        // gid names the local QR file; a missing gid yields the file name "null" through the
        // string concatenation below.
        String gid = Uri.parse(url).getQueryParameter("gid");

        PosterData poster = activity.getIntent().getParcelableExtra("poster");

        // qrcode
        String codeurl = "https://api.example/api/ugg/pushchannel/wechat/qr";
        // The whole query string of the inner url is encoded and passed on as the scene value.
        String codePath = "?page=pages/detail/detail&scene=" + Uri.encode(query);
        // The requested QR width is 63 dp converted to pixels; on a screen with density 3.0 that
        // is 189, truncated by the int cast.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 63, activity.getResources().getDisplayMetrics());
        String request = codeurl + codePath + "&width=" +size+ "&type=3";
        File downloadTargetDir;
        // Above Q the file goes under the app's external files dir in youpin_share_file; otherwise
        // it goes under the external cache dir in youpin_share.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            File sdcache = activity.getExternalFilesDir(null);
            downloadTargetDir = new File(sdcache, "youpin_share_file");
        } else {
            File sdcache = activity.getExternalCacheDir(); // 获得sd卡-cache根目录
            downloadTargetDir = new File(sdcache, "youpin_share");
        }
        final File posterFile = new File(downloadTargetDir, gid + "");
        // gid comes from the URL, so it could contain separators or ".." that move the file out of
        // the directory; the canonical-path check rejects that with error -3.
        if (!isInsideDir(downloadTargetDir, posterFile)) {
            viewHelper.hideForce();
            YPDToast.getInstance().toast(activity, "海报生成失败，请重试(-3)~");
            return;
        }

        // Deletes any earlier file with the same name, so the exists check in onSuccess reflects
        // this download and not a stale copy.
        if (posterFile.exists()) {
            posterFile.delete();
        }
        // A one-element array lets the anonymous callbacks store the decoded bitmap, since
        // captured locals must be effectively final.
        Bitmap[] bitmaps = new Bitmap[]{null};
        XmPluginHostApi.instance().downloadFile(request, posterFile.getAbsolutePath(), new ProgressCallback<Void>() {
            @Override
            public void onCache(Void aVoid) {
            }

            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onSuccess(Void result, boolean completed) {
                // check if file exists
                if (posterFile.exists()) {
                    // Decoding happens in the download callback, and all view work is posted to
                    // the main looper, so the view work runs on the UI thread whichever thread
                    // delivers the callback.
                    bitmaps[0] = BitmapFactory.decodeFile(posterFile.getAbsolutePath());
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            viewHelper.loadPoster();
                            viewHelper.setPoster(poster, YouPinImageUtils.filterUrl(poster.img), bitmaps[0], new AsyncCallback<Void, YouPinError>() {
                                @Override
                                public void onSuccess(Void result) {
                                    // If a poster is already shown, the capture and listener setup
                                    // are skipped, so a repeated success does not reinstall the
                                    // listeners.
                                    if (viewHelper.hasPosterShow())
                                        return;
                                    // The capture is deferred to the poster view's queue, so the
                                    // bitmap is taken after the current UI pass rather than
                                    // straight away in the success callback.
                                    viewHelper.getPoster().post(() -> {
                                        mBitmap = viewHelper.getPosterBitmap();
                                        viewHelper.ready();
                                        viewHelper.showPoster();
                                        resetOnClickListener();
                                    });
                                }

                                @Override
                                public void onFailure(YouPinError error) {
                                    viewHelper.hideForce();
                                    YPDToast.getInstance().toast(activity, "海报生成失败，请重试(-2)~ " + error.getDetail());
                                }
                            });
                        }
                    });
                } else {
                    // The download reported success but no file exists; this fails with -1, while
                    // a download failure below appends its code.
                    viewHelper.hideForce();
                    YPDToast.getInstance().toast(activity, "海报生成失败，请重试(-1)~");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                viewHelper.hideForce();
                YPDToast.getInstance().toast(activity, "海报生成失败，请重试(-1)~ " + code);
            }
        });
    }

    /**
     * 重置点击事件，增加替换埋点
     */
     final void resetOnClickListener () {
        // Ends the previous view record, clears the busy flag so the new listeners start usable,
        // then records the "PosterShare" view with the back value.
        YouPinShareApi.getShareConfig().getShareDependency().addViewEndRecord();
        baseHelper.setSharing(false);
        int isBack = 0;
        // isBack stays 0 unless the activity is a BaseActivity.
        if (activity != null && activity instanceof BaseActivity)
            isBack = ((BaseActivity) activity).getIsBackVal();
        YouPinShareApi.getShareConfig().getShareDependency().addViewRecord("PosterShare", "", "",isBack);

        // 保存到相册
        viewHelper.setOnSaveChannelClickListener(v -> {
            // Ignores taps while another share or save is in progress.
            if (baseHelper.isSharing()) {
                return;
            }
            ShareObject shareObj = baseHelper.getShareObject();
            if (shareObj != null) {
                String spmB = shareObj.getSpmB();
                String page = shareObj.getPageName();
                YouPinShareApi.getShareConfig().getShareDependency().addTouchRecordWithPage(page, spmB, "poster_pop_save", "4", "");
            }
            viewHelper.showLoading();
            // The busy flag is set before the permission flow. doSavePoster, a permission failure
            // and the dialog's Cancel button each clear it.
            baseHelper.setSharing(true);
            if (YouPinPermissionManager.isPermsGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                doSavePoster();
            } else {
                // For one specific host app id the explanation dialog is skipped and the
                // permission is requested directly.
                if ("MiJia".equals(XmPluginHostApi.instance().appId())) {
                    requestWritePermission();
                } else {
                    initDialog();
                    showDialog(activity);
                }

            }
        });
        // 微信好友
        viewHelper.setOnWeChatChannelClickListener(v -> {
            if (baseHelper.isSharing()) {
                return;
            }
            ShareObject shareObj = baseHelper.getShareObject();
            if (shareObj != null) {
                String spmB = shareObj.getSpmB();
                String page = shareObj.getPageName();
                YouPinShareApi.getShareConfig().getShareDependency().addTouchRecordWithPage(page, spmB, "poster_pop_wechat", "1", "");
            }
            // The busy flag is set before the install check and cleared if the app is missing or
            // shareToWx returns false; on a true result it stays set here.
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
            if (!ShareManager.shareToWx(activity, shareObject)) {
                baseHelper.setSharing(false);
            }
        });
        // 朋友圈
        viewHelper.setOnWeChatCircleChannelClickListener(v -> {
            if (baseHelper.isSharing()) {
                return;
            }
            ShareObject shareObj = baseHelper.getShareObject();
            if (shareObj != null) {
                String spmB = shareObj.getSpmB();
                String page = shareObj.getPageName();
                YouPinShareApi.getShareConfig().getShareDependency().addTouchRecordWithPage(page, spmB, "poster_pop_moments", "2", "");
            }
            baseHelper.setSharing(true);
            baseHelper.setShareType("post_weixin_pyq");
            if (!ShareUtil.isWechatInstall()) {
                YPDToast.getInstance().toast(activity, R.string.device_shop_share_no_weixin);
                baseHelper.setSharing(false);
                return;
            }
            ShareObject shareObject = new ShareObject();
            // The moments channel uses the single-picture type together with the picture share
            // type.
            shareObject.setPyqType("one");
            shareObject.setWxType("pic");
            shareObject.setBitmap(mBitmap);
            if (!ShareManager.shareToPYQ(activity, shareObject)) {
                baseHelper.setSharing(false);
            }
        });
        // 分享微博
        viewHelper.setOnWeiboChannelClickListener( v -> {
            if (baseHelper.isSharing()) {
                return;
            }
            ShareObject shareObj = baseHelper.getShareObject();
            if (shareObj != null) {
                String spmB = shareObj.getSpmB();
                String page = shareObj.getPageName();
                YouPinShareApi.getShareConfig().getShareDependency().addTouchRecordWithPage(page, spmB, "poster_pop_weibo", "3", "");
            }
            baseHelper.setSharing(true);
            baseHelper.setShareType("post_weibo");
            if (!ShareUtil.isSinaWeiboInstall(activity)) {
                YPDToast.getInstance().toast(activity, R.string.device_shop_share_no_weibo);
                baseHelper.setSharing(false);
                return;
            }
            // Clears the pic on the base helper's shared ShareObject itself and hands the poster
            // bitmap over through ShareDataHolder under "poster_pic" instead.
            baseHelper.getShareObject().setPic(null);
            ShareDataHolder.getInstance().setData("poster_pic", mBitmap);
            if (!ShareManager.shareToWeibo(activity, baseHelper.getShareObject(),true)) {
                baseHelper.setSharing(false);
            }
        });
        // 关闭
        viewHelper.setOnCloseClickListener(v -> {
            // Close does not check the busy flag, so it works even while a share is in progress.
            ShareObject shareObj = baseHelper.getShareObject();
            if (shareObj != null) {
                String spmB = shareObj.getSpmB();
                String page = shareObj.getPageName();
                YouPinShareApi.getShareConfig().getShareDependency().addTouchRecordWithPage(page, spmB, "share_pop_shut", "0", "");
            }
            viewHelper.hide();
        });
    }


    private void initDialog() {
        // Permission explanation dialog with Cancel first and Confirm second; the button listeners
        // decide what happens next.
        vPermDescAlert = new YPDAlertData().setType("Alert")
                .setTitle("权限申请")
                .setText("此功能需要示例应用获取使用读取【存储卡】权限，用于查看相册图片。").setButtons(getTwoButtons());
    }

    private void showDialog(Context context) {
        // The flag defaults to true, and Confirm stores false, so the dialog keeps appearing until
        // the user confirms once; after that the permission is requested directly.
        boolean isNeedShow = SaveUtils.getBoolean("isNeedShowWriteDesc", true);
        if (vPermDescAlert != null && isNeedShow) {

            // The id from createDialog is stored before show, because the buttons dismiss by that
            // id.
            mAlertId = YPDAlert.getInstance().createDialog(context, vPermDescAlert);
            YPDAlert.getInstance().show(context, vPermDescAlert);
        } else {
            requestWritePermission();
        }
    }

    private void requestWritePermission() {
        YouPinPermissionManager.requestPerms(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onSuccess() {
                doSavePoster();
            }

            @Override
            public void onFail(boolean direct) {
                // A toast is shown only when direct is false; both failure callbacks clear the
                // busy flag and return the view to its ready state.
                if (!direct) {
                    YPDToast.getInstance().toast(activity, R.string.device_shop_share_failure);
                }
                baseHelper.setSharing(false);
                viewHelper.ready();
            }

            @Override
            public void onHintFinish() {
                YPDToast.getInstance().toast(activity, R.string.device_shop_share_failure);
                baseHelper.setSharing(false);
                viewHelper.ready();
            }
        });
    }

    private void doSavePoster() {
        // A null or empty path from the gallery save counts as failure; that case keeps the panel
        // open and ready, while success closes it with hideForce.
        String filePath = ShareUtil.saveBitmapToGallery(activity, mBitmap);
        if (TextUtils.isEmpty(filePath)) {
            YPDToast.getInstance().toast(activity, "产品海报生成失败，请重试~");
            baseHelper.setSharing(false);
            viewHelper.ready();
        } else {
            YPDToast.getInstance().toast(activity, "保存成功，快去分享吧");
            ShareEventUtil.sendShareSuccessEvent(activity, "poster");
            baseHelper.setSharing(false);
            viewHelper.hideForce();
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator stops a sibling such as "youpin_share_file2" from matching
            // "youpin_share_file" as a prefix.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If a canonical path cannot be resolved, the file is treated as outside the
            // directory.
            return false;
        }
    }

    private ArrayList<YPDAlertButtonData> getTwoButtons() {
        ArrayList<YPDAlertButtonData> buttonDataList = new ArrayList<>();
        buttonDataList.add(getButton("Cancel", "取消"));
        buttonDataList.add(getButton("Confirm", "同意"));
        return buttonDataList;
    }

    private YPDAlertButtonData getButton(String type, String title) {
        // A null or empty title becomes an empty string.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        YPDAlertButtonData buttonData = new YPDAlertButtonData().setType(type).setTitle(title);
        // Auto-dismiss is off, so each button dismisses the dialog itself through mAlertId.
        buttonData.setAutoDismiss(false);
        buttonData.setListener(new OnYPDAlertButtonListener() {
            @Override
            public void onClick(YPDAlertCallbackData data) {
                // The captured type chooses the action; a type other than "Confirm" or "Cancel"
                // does nothing.
                switch (type) {
                    case "Confirm":
                        YPDAlert.getInstance().dismiss(mAlertId);
                        SaveUtils.put("isNeedShowWriteDesc", false);
                        requestWritePermission();
                        break;
                    case "Cancel":
                        YPDAlert.getInstance().dismiss(mAlertId);
                        baseHelper.setSharing(false);
                        viewHelper.ready();
                        break;
                }
            }
        });

        return buttonData;
    }
}
