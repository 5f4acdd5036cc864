/*
 * Assembles a bottom-anchored share dialog from a ShareInfo. build() validates the input, turns
 * each per-channel section of ShareInfo into a share content object, and configures a NiceDialog
 * whose content is a ShareView made by createView. createView adds one item per entry in the
 * share-type array, in array order. Each item's click handler sends its prepared content through
 * one ShareCommander, logs a click event and notifies the optional item listener. The contents and
 * the commander are fields filled during build(), so click handlers read whatever the latest
 * build() left there.
 */
package com.xiaomi.shop.cardshare;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.cardshare.entity.ShareInfo;
import com.xiaomi.shop.shareapi.channel.ShareCommander;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.entity.ShareContentCopyLink;
import com.xiaomi.shop.shareapi.entity.ShareContentMiniProgram;
import com.xiaomi.shop.shareapi.entity.ShareContentPic;
import com.xiaomi.shop.shareapi.entity.ShareContentWebPage;
import com.xiaomi.shop.shareapi.entity.ShareContentWeibo;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.share.widget.ShareView;
import com.xiaomi.shop2.widget.dialog.NiceDialog;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomIn;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomOut;

public class ContentShareDialogBuilder {
    private Context mContext;
    /**
     * Dialog title used when setShareTitle is not called; whatever value is set, including null,
     * is passed to ShareView.Builder as given.
     */
    private String mShareTitle = "分享";
    /**
     * The array order sets both the order of items and each item's 1-based position used for
     * logging and listener callbacks.
     */
    private ShareType[] mShareTypes;
    private ShareViewItem mCardShareItem;
    private ShareInfo mShareInfo;
    private ShareContent mShareContentWx, mShareContentTimeLine, mShareContentWeibo, mShareContentCopyLink;
    private ShareCommander mShareCommander;
    private String mLogcode;
    private OnItemClickListener onItemClickListener;

    public ContentShareDialogBuilder with(Context context) {
        mContext = context;
        return this;
    }

    public ContentShareDialogBuilder setShareTitle(String shareTitle) {
        this.mShareTitle = shareTitle;
        return this;
    }

    public ContentShareDialogBuilder setShareTypes(ShareType[] shareTypes) {
        this.mShareTypes = shareTypes;
        return this;
    }

    public ContentShareDialogBuilder setCardShareItem(ShareViewItem shareViewItem) {
        mCardShareItem = shareViewItem;
        return this;
    }

    public ContentShareDialogBuilder setShareInfo(ShareInfo shareInfo) {
        mShareInfo = shareInfo;
        return this;
    }

    public ContentShareDialogBuilder setLogCode(String logCode) {
        mLogcode = logCode;
        return this;
    }

    public ContentShareDialogBuilder setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
        return this;
    }

    /**
     * Throws IllegalArgumentException when no context or no ShareInfo was given. The context check
     * comes first, and a missing or empty type array is replaced with WX, TIMELINE, WB before the
     * ShareInfo check.
     */
    public Dialog build() {
        if (mContext == null) {
            throw new IllegalArgumentException("context should not be null");
        }
        mShareCommander = new ShareCommander(mContext);
        // The default is written back to mShareTypes, so later builds from this builder reuse it.
        if(mShareTypes == null || mShareTypes.length == 0) {
            mShareTypes = new ShareType[]{ShareType.WX, ShareType.TIMELINE, ShareType.WB};
        }
        if(mShareInfo == null) {
            throw new IllegalArgumentException("shareInfo should not be null");
        }
        // A non-empty mini_path selects mini-program content; otherwise a web page is shared. Both
        // use the top-level share_url rather than a per-channel one.
        if(mShareInfo.wx != null) {
            if(!TextUtils.isEmpty(mShareInfo.wx.mini_path)) {
                mShareContentWx = new ShareContentMiniProgram(mShareInfo.wx.title, mShareInfo.wx.content, mShareInfo.share_url, mShareInfo.wx.img_url, mShareInfo.wx.mini_path);
            } else {
                mShareContentWx = new ShareContentWebPage(mShareInfo.wx.title, mShareInfo.wx.content, mShareInfo.share_url, mShareInfo.wx.img_url);
            }
        }
        if(mShareInfo.wx_timeline != null) {
            // The timeline section carries its own share_url; when that is empty, only its image
            // is shared as a picture.
            if(!TextUtils.isEmpty(mShareInfo.wx_timeline.share_url)) {
                mShareContentTimeLine = new ShareContentWebPage(mShareInfo.wx_timeline.title, mShareInfo.wx_timeline.content, mShareInfo.wx_timeline.share_url, mShareInfo.wx_timeline.img_url);
            } else {
                mShareContentTimeLine = new ShareContentPic(mShareInfo.wx_timeline.img_url);
            }
        }
        // An absent section leaves its content field unassigned. On a first build the field stays
        // null, and the matching click handler then returns without sharing, logging or notifying.
        if(mShareInfo.wb != null) {
            mShareContentWeibo = new ShareContentWeibo(mShareInfo.wb.content, mShareInfo.share_url, mShareInfo.wb.img_url);
        }
        // Copy-link content is created even when share_url is null or empty, so the COPY handler's
        // null check always passes.
        mShareContentCopyLink = new ShareContentCopyLink(mShareInfo.share_url);
        NiceDialog dialog = new NiceDialog(mContext);
        // Widens the dialog window to the screen width, sizes it to its content and pins it to the
        // bottom; the edited attributes are handed back through onWindowAttributesChanged.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(layoutParams);
        dialog.setShowEffects(new SlideBottomIn());
        dialog.setDismissEffects(new SlideBottomOut());
        // Cancelling goes through dialog.cancel(), so any cancel listener set on the returned
        // dialog also runs.
        View contentView = createView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dialog.setContentView(contentView, layoutParams2);
        return dialog;
    }

    /**
     * 分享视图
     *
     * @param listener 取消按钮点击事件
     * @return 新的分享视图
     */
    private View createView(final View.OnClickListener listener) {
        ShareView.Builder builder = new ShareView.Builder();
        builder.with(mContext).setTitleText(mShareTitle).setOnCancelClickListener(listener);
        for (int i = 0; i< mShareTypes.length; i++) {
            // pos counts from the type array index, not from the items actually added. With types
            // {CARD, WX} and no card item set, WX still reports pos 2.
            final int pos = i + 1;
            switch (mShareTypes[i]) {
                case WX:
                    builder.addShareViewItem(new ShareViewItem(mContext.getString(R.string.weichat_session), R.drawable.wx, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            if(mShareContentWx != null) {
                                mShareCommander.shareWechat(mShareContentWx);
                                postClickEvent(pos);
                                if(null != onItemClickListener){
                                    onItemClickListener.onItemClick(pos, "wx");
                                }
                            }
                        }
                    }));
                    break;
                case TIMELINE:
                    builder.addShareViewItem(new ShareViewItem(mContext.getString(R.string.weichat_friend), R.drawable.wx_timeline, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            if(mShareContentTimeLine != null) {
                                mShareCommander.shareWechatTimeline(mShareContentTimeLine);
                                postClickEvent(pos);
                                if(null != onItemClickListener){
                                    onItemClickListener.onItemClick(pos, "wx_friend");
                                }
                            }
                        }
                    }));
                    break;

                case WB:
                    builder.addShareViewItem(new ShareViewItem(mContext.getString(R.string.weibo), R.drawable.sina, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            if(mShareContentWeibo != null) {
                                mShareCommander.shareWeibo(mShareContentWeibo);
                                postClickEvent(pos);
                                if(null != onItemClickListener){
                                    onItemClickListener.onItemClick(pos, "wb");
                                }
                            }
                        }
                    }));
                    break;
                case COPY:
                    builder.addShareViewItem(new ShareViewItem(mContext.getString(R.string.copy_link), R.drawable.copy, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            if(mShareContentCopyLink != null) {
                                mShareCommander.copyLink(mShareContentCopyLink);
                                postClickEvent(pos);
                                if(null != onItemClickListener){
                                    // COPY reports the key "download" to the item listener.
                                    onItemClickListener.onItemClick(pos, "download");
                                }
                            }
                        }
                    }));
                    break;
                case CARD:
                    // A CARD type is skipped silently unless setCardShareItem was called. The card
                    // item's text and icon are reused, and its callback is wrapped so logging and
                    // the listener run too.
                    if(mCardShareItem != null) {
                        builder.addShareViewItem(new ShareViewItem(mCardShareItem.mText, mCardShareItem.mIconRes, new ShareView.ShareViewCallback() {
                            @Override
                            public void onShareItemClick() {
                                if(mCardShareItem.mCallback != null) {
                                    mCardShareItem.mCallback.onShareItemClick();
                                    postClickEvent(pos);
                                    if(null != onItemClickListener){
                                        onItemClickListener.onItemClick(pos, "card");
                                    }
                                }
                            }
                        }));
                    }
                    break;
                default:break;
            }
        }
        return builder.build();
    }

    /**
     * Logs nothing when no log code was set. Otherwise the event id is the log code plus a
     * two-digit position: log code "share" with pos 3 gives "share.03", and positions from 100 up
     * keep all their digits.
     */
    private void postClickEvent(int pos) {
        if(!TextUtils.isEmpty(mLogcode)) {
            String event = String.format("%s.%02d", mLogcode, pos);
            StatService.onEvent(ShopApp.instance, event, "");
        }
    }

    public enum ShareType{
        /**
         * 卡片
         */
        CARD,

        /**
         * 微信好友
         */
        WX,

        /**
         * 微信朋友圈
         */
        TIMELINE,

        /**
         * 微博
         */
        WB,

        /**
         * 复制连接
         */
        COPY
    }

    /**
     * Receives the 1-based position and the item's channel key ("wx", "wx_friend", "wb",
     * "download" or "card") after that item's share call was made.
     */
    public interface OnItemClickListener{
        public void onItemClick(int index, String key);
    }

}
