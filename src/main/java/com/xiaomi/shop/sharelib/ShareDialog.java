/*
 * Shows a bottom-sheet dialog with one button per share channel and passes the chosen content to a
 * ShareCommander or, for the poster item, to a DownLoadCardExecutor. The constructor fills the
 * seven per-channel content fields once. It either converts the builder's ShareData through
 * bindData or copies the contents set directly on the builder. createShareView then adds a button
 * only for each non-null field. Click handlers read those fields and the builder's page tag at
 * click time, may fill a missing bitmap from a screenshot of the poster view, share, and then
 * report a ShareType to the builder's listener; show refuses to open when no channel has content.
 */
package com.xiaomi.shop.sharelib;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.shareapi.channel.ShareCommander;
import com.xiaomi.shop.shareapi.channel.qq.ImageSaveUtil;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.entity.ShareContentBitmap;
import com.xiaomi.shop.shareapi.entity.ShareContentCopyLink;
import com.xiaomi.shop.shareapi.entity.ShareContentMiniProgram;
import com.xiaomi.shop.shareapi.entity.ShareContentPic;
import com.xiaomi.shop.shareapi.entity.ShareContentWebPage;
import com.xiaomi.shop.shareapi.entity.ShareContentWeibo;
import com.xiaomi.shop.shareapi.util.ShareBitmapUtil;
import com.xiaomi.shop.sharelib.dialog.BaseBottomDialog;
import com.xiaomi.shop.sharelib.entity.LoadCardContent;
import com.xiaomi.shop.sharelib.entity.ShareData;
import com.xiaomi.shop.sharelib.entity.ShareDataItem;
import com.xiaomi.shop.sharelib.executor.DownLoadCardExecutor;
import com.xiaomi.shop.sharelib.view.ShareViewContainer;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends BaseBottomDialog {

    /**
     * Kept after construction because the click handlers and clickEvent read its page tag, extra
     * load view, listener and outside-tap flag live, so builder changes made after build() still
     * take effect.
     */
    private ShareDialogBuilder mShareDialogBuilder;
    /**
     * Per-channel contents: a null field means that channel's button is not added. Filled once by
     * initData and overwritten for any channel a later bindData call covers.
     */
    private ShareContent mShareContentWx;
    private ShareContent mShareContentTimeLine;
    private ShareContent mShareContentWeibo;
    private ShareContent mShareContentQQ;
    private ShareContent mShareContentQZone;
    private ShareContent mShareContentCopy;
    /**
     * Poster-save content, created only for the product and lottery page tags; its view is also
     * the screenshot source used by setShareContentBitmap.
     */
    private ShareContent mShareContentDownLoad;
    /**
     * Poster image URL taken from ShareData.poster and passed to the view container; stays null
     * when content comes from the per-channel builder setters.
     */
    private String mTimeLinePic;
    /**
     * Gates the poster-save button and the product-page screenshot shares; while it is false those
     * clicks only show a wait toast. Within this class it is only ever reset to false, on cancel.
     */
    public boolean isImageSuccess = false;
    private ShareCommander mShareCommander;
    private Bitmap mBitmap;
    private DownLoadCardExecutor mDownLoadCardExecutor;

    /**
     * initData runs here, so the builder's share info, contents and page tag must be set before
     * build() is called.
     */
    public ShareDialog(Context context, ShareDialogBuilder builder) {
        super(context);
        mShareCommander = new ShareCommander(context);
        mDownLoadCardExecutor = new DownLoadCardExecutor(context);
        mShareDialogBuilder = builder;
        initData();
    }

    @Override
    protected void setUiBeforeShow() {

    }

    @Override
    protected View createView(Context context) {
        // The item list is decided now from which fields are non-null; a later bindData call
        // changes what a button shares but adds or removes no buttons in a view already built.
        List<ShareDataItem> shareDataItems = createShareView();
        final ShareViewContainer.Builder mSvBuilder = new ShareViewContainer.Builder();
        mSvBuilder.with(context).setTitle("分享").setPosterPic(mTimeLinePic).setExtraView(mShareDialogBuilder.getExtraView()).addItem(shareDataItems).setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets the image flag and clears the builder's page tag to an empty
                // string, so a dialog later built from the same builder gets no poster-save item
                // and takes the non-product click paths.
                isImageSuccess = false;
                mShareDialogBuilder.setFromPage("");
                ShareDialog.this.cancel();
                // The listener is told CANCEL only for the cancel button; an outside tap reports
                // nothing.
                clickEvent(ShareDialogBuilder.ShareType.CANCEL);
            }
        }).setOnOutsideClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside taps are ignored unless the builder enabled them, and they dismiss
                // rather than cancel, so isImageSuccess and the page tag are left as they were.
                if (mShareDialogBuilder.isTouchOutsideCancelable()) {
                    ShareDialog.this.dismiss();
                }
            }
        });
        return mSvBuilder.build();
    }

    /**
     * ShareData wins over the per-channel setters: when share info is present, the builder's
     * individual contents are ignored entirely.
     */
    private void initData() {
        if (mShareDialogBuilder.getShareInfo() != null) {
            bindData(mShareDialogBuilder.getShareInfo());
        } else {
            mShareContentWx = mShareDialogBuilder.getShareContentWx();
            mShareContentTimeLine = mShareDialogBuilder.getShareContentTimeLine();
            mShareContentWeibo = mShareDialogBuilder.getShareContentWeibo();
            mShareContentQQ = mShareDialogBuilder.getShareContentQQ();
            mShareContentQZone = mShareDialogBuilder.getShareContentQZone();
            mShareContentCopy = mShareDialogBuilder.getShareContentCopy();
            // Null-safe page check: only the product and lottery tags get a poster-save item,
            // which wraps the builder's extra load view.
            if (!TextUtils.isEmpty(mShareDialogBuilder.getFromPage()) &&
                    (mShareDialogBuilder.getFromPage().equals(ShareDialogBuilder.FROMPAGE_PRODUCT)
                            || mShareDialogBuilder.getFromPage().equals(ShareDialogBuilder.FROMPAGE_MISHOPLOTTERY))) {
                mShareContentDownLoad = new LoadCardContent(mShareDialogBuilder.getExtraLoadView());
            }
        }
    }

    /**
     * Fills the channel fields from ShareData in three passes: H5 entries first, then CX entries
     * that overwrite the Wx and TimeLine results, then the poster URL. A null shareData or a null
     * sub-entry leaves the matching fields unchanged, so calling it again replaces only the
     * channels the new data covers.
     */
    public void bindData(ShareData shareData) {
        if (shareData != null) {
            ShareData.Share_CX shareCx = shareData.getCxInfo();
            ShareData.Share_H5 shareH5 = shareData.getH5Info();
            ShareData.SharePoster sharePoster = shareData.poster;
            if (shareH5 != null) {
                ShareData.ShareItem wxInfo = shareH5.wechat_friend;
                ShareData.ShareItem timeLineInfo = shareH5.wechat_moments;
                ShareData.ShareItem weiboInfo = shareH5.weibo;
                ShareData.ShareItem qqInfo = shareH5.qq_friend;
                ShareData.ShareItem qZoneInfo = shareH5.qq_moments;
                String copyLinkUrl = shareH5.share_url;
                if (wxInfo != null) {
                    // Wx becomes a web-page share when the H5 item has a share URL, and a
                    // picture-only share otherwise; for example, an empty share_url with an image
                    // gives a ShareContentPic.
                    if (!TextUtils.isEmpty(wxInfo.share_url)) {
                        mShareContentWx = new ShareContentWebPage(wxInfo.title, wxInfo.content, wxInfo.share_url, wxInfo.getImageUrl());
                    } else {
                        mShareContentWx = new ShareContentPic(wxInfo.getImageUrl());
                    }
                }
                if (timeLineInfo != null) {
                    mShareContentTimeLine = new ShareContentWebPage(timeLineInfo.title, timeLineInfo.content, timeLineInfo.share_url, timeLineInfo.getImageUrl());
                }
                if (weiboInfo != null) {
                    mShareContentWeibo = new ShareContentWeibo(weiboInfo.content, weiboInfo.share_url, weiboInfo.getImageUrl());
                }
                if (qqInfo != null) {
                    mShareContentQQ = new ShareContentWebPage(qqInfo.title, qqInfo.content, qqInfo.share_url, qqInfo.getImageUrl());
                }
                if (qZoneInfo != null) {
                    mShareContentQZone = new ShareContentWebPage(qZoneInfo.title, qZoneInfo.content, qZoneInfo.share_url, qZoneInfo.getImageUrl());
                }
                // Copy-link appears only when the H5 data carries a non-empty top-level share_url,
                // paired with a fixed description.
                if (!TextUtils.isEmpty(copyLinkUrl)) {
                    String desc = "赶快点进来看一看吧";
                    mShareContentCopy = new ShareContentCopyLink(copyLinkUrl, desc, true);
                }
            }
            // Example: when both H5 and CX carry wechat_friend, Wx ends up as a
            // ShareContentMiniProgram, with share_url passed twice, as the third and fifth
            // arguments.
            if (shareCx != null) {
                //有参数就优先使用参数的数据
                ShareData.ShareItem wxInfo = shareCx.wechat_friend;
                ShareData.ShareItem timeLineInfo = shareCx.wechat_moments;
                if (wxInfo != null) {
                    mShareContentWx = new ShareContentMiniProgram(wxInfo.title, wxInfo.content,
                            wxInfo.share_url, wxInfo.getImageUrl(), wxInfo.share_url, wxInfo.env);
                }
                if (timeLineInfo != null) {
                    // CX moments always become a picture share, which later makes the moments
                    // click report WX_MOMENTS_CX.
                    mShareContentTimeLine = new ShareContentPic(timeLineInfo.getImageUrl());
                }
            }
            if (sharePoster != null) {
                ShareData.PosterItem posterItem = sharePoster.poster;
                // The poster URL is kept only when it is non-empty, so an empty img_url leaves any
                // earlier value in place.
                if (posterItem != null && !TextUtils.isEmpty(posterItem.img_url)) {
                    mTimeLinePic = posterItem.img_url;
                }
            }
            if (!TextUtils.isEmpty(mShareDialogBuilder.getFromPage()) &&
                    (mShareDialogBuilder.getFromPage().equals(ShareDialogBuilder.FROMPAGE_PRODUCT)
                            || mShareDialogBuilder.getFromPage().equals(ShareDialogBuilder.FROMPAGE_MISHOPLOTTERY))) {
                mShareContentDownLoad = new LoadCardContent(mShareDialogBuilder.getExtraLoadView());
            }
        }
    }

    /**
     * Builds a listener for every channel but returns items only for non-null fields, in a fixed
     * order: Wx, TimeLine, Weibo, QQ, QZone, copy link, poster save.
     */
    private List<ShareDataItem> createShareView() {
        List<ShareDataItem> shareDataItems = new ArrayList<>();
        ShareDataItem shareWx = new ShareDataItem("微信好友", R.drawable.lib_share_icon_wx_friends, new ShareDataItem.OnShareViewClickListener() {
            @Override
            public void onShareItemClick() {
                //微信好友
                if (mShareContentWx != null) {
                    Log.e("WxLzk-sharelib", "inShare&shareConstants" + mShareContentWx.getShareWay());
                    // Fills an empty bitmap on bitmap-type content from the poster view before
                    // handing the content to the commander.
                    setShareContentBitmap(mShareContentWx);
                    mShareCommander.shareWechat(mShareContentWx);
                }
                // The reported type depends only on the content class: mini-program content
                // reports the CX variant, and anything else, including ShareContentPic, reports
                // H5.
                if (mShareContentWx instanceof ShareContentMiniProgram) {
                    clickEvent(ShareDialogBuilder.ShareType.WX_FRIEND_CX);
                } else {
                    clickEvent(ShareDialogBuilder.ShareType.WX_FRIEND_H5);
                }
            }
        });
        ShareDataItem shareTimeLine = new ShareDataItem("朋友圈", R.drawable.lib_share_icon_wx_moments, new ShareDataItem.OnShareViewClickListener() {
            @Override
            public void onShareItemClick() {
                //朋友圈
                if (mShareContentTimeLine != null) {
                    // On the product page, the moments share uses a fresh screenshot of the
                    // builder's extra load view and requires isImageSuccess. Other pages share the
                    // stored content after filling its bitmap.
                    if (!TextUtils.isEmpty(mShareDialogBuilder.getFromPage()) &&
                            mShareDialogBuilder.getFromPage().equals(ShareDialogBuilder.FROMPAGE_PRODUCT)) {
                        if (isImageSuccess) {
                            View extraLoadView = mShareDialogBuilder.getExtraLoadView();
                            Bitmap screenShot = ShareBitmapUtil.getViewScreenShot(extraLoadView);
                            mShareCommander.shareWechatTimeline(screenShot, mShareContentTimeLine);
                        } else {
                            ToastUtil.show("请稍候...");
                        }
                    } else {
                        setShareContentBitmap(mShareContentTimeLine);
                        mShareCommander.shareWechatTimeline(mShareContentTimeLine);
                    }
                }
                // Picture content, whether it came from CX data or was set directly on the
                // builder, reports WX_MOMENTS_CX.
                if (mShareContentTimeLine instanceof ShareContentPic) {
                    clickEvent(ShareDialogBuilder.ShareType.WX_MOMENTS_CX);
                } else {
                    clickEvent(ShareDialogBuilder.ShareType.WX_MOMENTS_H5);
                }
            }
        });
        ShareDataItem shareWeiBo = new ShareDataItem("新浪微博", R.drawable.lib_share_icon_weibo, new ShareDataItem.OnShareViewClickListener() {
            @Override
            public void onShareItemClick() {
                //新浪微博
                if (mShareContentWeibo != null) {
                    // The same product-page screenshot rule as for moments, applied to the Weibo
                    // share.
                    if (!TextUtils.isEmpty(mShareDialogBuilder.getFromPage()) &&
                            mShareDialogBuilder.getFromPage().equals(ShareDialogBuilder.FROMPAGE_PRODUCT)) {
                        if (isImageSuccess) {
                            View extraLoadView = mShareDialogBuilder.getExtraLoadView();
                            Bitmap screenShot = ShareBitmapUtil.getViewScreenShot(extraLoadView);
                            mShareCommander.shareWeibo(screenShot, mShareContentWeibo);
                        } else {
                            ToastUtil.show("请稍候...");
                        }
                    } else {
                        setShareContentBitmap(mShareContentWeibo);
                        mShareCommander.shareWeibo(mShareContentWeibo);
                    }
                }
                clickEvent(ShareDialogBuilder.ShareType.WEI_BO);
            }
        });
        ShareDataItem shareQQFriend = new ShareDataItem("QQ好友", R.drawable.lib_share_icon_qq, new ShareDataItem.OnShareViewClickListener() {
            @Override
            public void onShareItemClick() {
                //QQ好友
                if (mShareContentQQ != null) {
                    Log.e("QQLzk-sharelib", "inShare&shareConstants" + mShareContentQQ.getShareWay());
                    // Only the lottery page fills a missing bitmap from the poster view before the
                    // QQ share; other pages share the content as it is.
                    if (!TextUtils.isEmpty(mShareDialogBuilder.getFromPage()) &&
                            mShareDialogBuilder.getFromPage().equals(ShareDialogBuilder.FROMPAGE_MISHOPLOTTERY)) {
                        setShareContentBitmap(mShareContentQQ);
                        mShareCommander.shareQQ(mShareContentQQ);
                    } else {
                        mShareCommander.shareQQ(mShareContentQQ);
                    }
                }
                clickEvent(ShareDialogBuilder.ShareType.QQ_FRIEND);
            }
        });
        ShareDataItem shareQQZone = new ShareDataItem("QQ空间", R.drawable.lib_share_icon_qq_zone, new ShareDataItem.OnShareViewClickListener() {
            @Override
            public void onShareItemClick() {
                //QQ空间
                if (mShareContentQZone != null) {
                    // QZone and copy link share the stored content directly, with no bitmap step.
                    mShareCommander.shareQZone(mShareContentQZone);
                }
                clickEvent(ShareDialogBuilder.ShareType.Q_ZONE);
            }
        });
        ShareDataItem shareCopyLink = new ShareDataItem("复制链接", R.drawable.lib_share_icon_copy_link, new ShareDataItem.OnShareViewClickListener() {
            @Override
            public void onShareItemClick() {
                //复制链接
                if (mShareContentCopy != null) {
                    mShareCommander.copyLink(mShareContentCopy);
                }
                clickEvent(ShareDialogBuilder.ShareType.COPY_LINK);
            }
        });
        ShareDataItem shareDownLoadCard = new ShareDataItem("保存海报", R.drawable.lib_share_icon_save_big, new ShareDataItem.OnShareViewClickListener() {
            @Override
            public void onShareItemClick() {
                //保存海报
                if (isImageSuccess) {
                    if (mShareContentDownLoad != null) {
                        // mShareContentDownLoad is null outside the product and lottery pages, but
                        // in that case this item is never added.
                        mDownLoadCardExecutor.share(mShareContentDownLoad, 0);
                    }
                    clickEvent(ShareDialogBuilder.ShareType.DOWNLOAD_CARD);
                } else {
                    ToastUtil.show("请稍候...");
                }
            }
        });
        if (mShareContentWx != null) {
            shareDataItems.add(shareWx);
        }
        if (mShareContentTimeLine != null) {
            shareDataItems.add(shareTimeLine);
        }
        if (mShareContentWeibo != null) {
            shareDataItems.add(shareWeiBo);
        }
        if (mShareContentQQ != null) {
            shareDataItems.add(shareQQFriend);
        }
        if (mShareContentQZone != null) {
            shareDataItems.add(shareQQZone);
        }
        if (mShareContentCopy != null) {
            shareDataItems.add(shareCopyLink);
        }
        if (mShareContentDownLoad != null) {
            shareDataItems.add(shareDownLoadCard);
        }
        return shareDataItems;
    }

    @Override
    public void show() {
        // Calling show again while the dialog is visible does nothing.
        if (isShowing()) {
            return;
        }
        // When no channel has content, the dialog never opens, so an empty sheet is never shown.
        if (null == mShareContentWx
                && null == mShareContentTimeLine
                && null == mShareContentWeibo
                && null == mShareContentQQ
                && null == mShareContentQZone
                && null == mShareContentCopy
                && null == mShareContentDownLoad) {
            return;
        }
        super.show();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The listener is optional; events are dropped when none is set.
     */
    private void clickEvent(ShareDialogBuilder.ShareType type) {
        if (mShareDialogBuilder.getOnShareItemClickListener() != null) {
            mShareDialogBuilder.getOnShareItemClickListener().onItemClickListener(type);
        }
    }

    /**
     * Acts only on a ShareContentBitmap that has no bitmap yet, and only when a poster-save
     * content exists. The cast holds because mShareContentDownLoad is only ever assigned a
     * LoadCardContent. If the screenshot comes back null, the dialog is dismissed and a failure
     * toast is shown.
     */
    private void setShareContentBitmap(ShareContent shareContent) {
        if (shareContent instanceof ShareContentBitmap) {
            LoadCardContent shareContentDownLoad = (LoadCardContent) this.mShareContentDownLoad;
            View loadCardView = shareContentDownLoad != null ? shareContentDownLoad.getLoadCardView() : null;
            if (shareContent.getBitmap() == null && loadCardView != null) {
                Bitmap screenShot = DownLoadCardExecutor.getViewScreenShot(loadCardView);
                if (screenShot != null) {
                    ((ShareContentBitmap) shareContent).setBitmap(screenShot);
                } else {
                    dismiss();
                    ToastUtil.show("分享失败");
                }
            }
        }
    }

    private String mQQImg;
    public boolean isQQImgSuccess = false;

    private void shareQQBitmap(Bitmap bitmap) {
        String bitmapToBase64 = ImageSaveUtil.bitmapToBase64(bitmap);
        ShopJSONRequest request = ShopJSONRequest.<JSONObject>builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "app/upload_pic")
                .setClass(JSONObject.class)
                .addParams("pic", bitmapToBase64)
                .addParams("ext", "jpg")
                .setShouldCache(false)
                .setListner(new Response.SimpleListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response, boolean isFromCache) {
                        super.onSuccess(response, isFromCache);
                        String picUrl = response.getString("pic_url");
                        if (!TextUtils.isEmpty(picUrl)) {
                            isQQImgSuccess = true;
                            mQQImg = picUrl;
                            mShareContentQQ = new ShareContentBitmap(mQQImg);
                            mShareCommander.shareQQ(mShareContentQQ);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        isQQImgSuccess = false;
                        ToastUtil.show("请重试");
                        super.onError(error);
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

}
