/*
 * Builds a bottom-anchored dialog that shows a card view above a row of share items for WeChat
 * chat, WeChat timeline, Weibo and saving the image. Setters store configuration in fields and
 * return the builder, so calls can be chained. build() validates the fields, fills defaults,
 * creates the two share executors and assembles the views through createView and createBottomView.
 * Item handlers that need an image capture the card view into one cached bitmap, which all items
 * share. Each handler then logs a stat event and calls the optional callback, and dismissing the
 * dialog recycles the cached bitmap.
 */
package com.xiaomi.shop.cardshare;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.cardshare.View.MiniCardShareView;
import com.xiaomi.shop.cardshare.utils.WeiboShareBitmapExecutor;
import com.xiaomi.shop.lib.imagesave.ImageSaveUtil;
import com.xiaomi.shop.shareapi.channel.wechat.WeChatShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.entity.ShareContentMiniProgram;
import com.xiaomi.shop.shareapi.entity.ShareContentWeibo;
import com.xiaomi.shop.shareapi.entity.SimpleShareContent;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.share.widget.ShareView;
import com.xiaomi.shop2.widget.dialog.NiceDialog;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomIn;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomOut;

public class CardMiniShareDialogBuilder {

    private Context mContext;
    private String mShareTitle;
    private ShareType[] mShareTypes;
    private Bitmap mShareBitmap;
    private View mCardView;
    private String mWXContent; // 微信分享文案
    /**
     * When empty, the WX item shares the card screenshot instead of a mini program; otherwise this
     * link fills both link arguments of ShareContentMiniProgram.
     */
    private String mWXMiniLink; // 微信短链
    private String mWXImg; // 微信分享缩略图
    private String mWbUrl;      // 微博分享链接
    private String mWbContent; // 微博分享文案
    /**
     * Optional; receives the clicked item's type after the share call and the stat event.
     */
    private onItemClickCallBack mOnItemClickCallBack;
    /**
     * Prefix of stat event ids; when null or empty, no click events are posted.
     */
    private String mLogcode;
    /**
     * Both executors are created in build() and read by the item handlers at click time, so clicks
     * rely on build() having run, and a second build() replaces them for earlier dialogs too.
     */
    private WeChatShareExecutor mWeChatExecutor;
    private WeiboShareBitmapExecutor mWeiBoExecutor;

    public CardMiniShareDialogBuilder with(Context context) {
        mContext = context;
        return this;
    }

    public CardMiniShareDialogBuilder setCardView(View cardView) {
        mCardView = cardView;
        return this;
    }

    public CardMiniShareDialogBuilder setShareTitle(String title) {
        this.mShareTitle = title;
        return this;
    }

    public CardMiniShareDialogBuilder setWxMiniShareContent(String shareContent, String url, String img) {
        mWXContent = shareContent;
        mWXMiniLink = url;
        mWXImg = img;
        return this;
    }

    public CardMiniShareDialogBuilder setWbShareContent(String shareContent, String url) {
        mWbContent = shareContent;
        mWbUrl = url;
        return this;
    }

    public CardMiniShareDialogBuilder setShareTypes(ShareType[] types) {
        mShareTypes = types;
        return this;
    }

    public CardMiniShareDialogBuilder setOnItemClickCallBack(onItemClickCallBack callback) {
        this.mOnItemClickCallBack = callback;
        return this;
    }

    public CardMiniShareDialogBuilder setLogcode(String logcode) {
        this.mLogcode = logcode;
        return this;
    }

    /**
     * Throws IllegalArgumentException when the context or card view is missing. An empty title, or
     * a null or empty type array, is replaced by a default that is written back into the field, so
     * later builds reuse it.
     */
    public Dialog build() {
        if (mContext == null) {
            throw new IllegalArgumentException("context is null");
        }
        if (mCardView == null) {
            throw new IllegalArgumentException("cardview is null");
        }
        if (TextUtils.isEmpty(mShareTitle)) {
            mShareTitle = "分享海报给好友吧";
        }

        if (mShareTypes == null || mShareTypes.length == 0) {
            // Default order gives stat positions 1 to 4: WX, TIMELINE, WB, SAVE.
            mShareTypes = new ShareType[]{ShareType.WX, ShareType.TIMELINE, ShareType.WB, ShareType.SAVE};
        }

        mWeChatExecutor = new WeChatShareExecutor(mContext);
        mWeiBoExecutor = new WeiboShareBitmapExecutor(mContext);

        final NiceDialog dialog = new NiceDialog(mContext);
        // Full width, content height and bottom gravity pin the window to the bottom of the
        // screen; the edited attributes are handed back to the dialog.
        WindowManager.LayoutParams atr = dialog.getWindow().getAttributes();
        atr.width = ViewGroup.LayoutParams.MATCH_PARENT;
        atr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        atr.gravity = Gravity.BOTTOM;
        dialog.onWindowAttributesChanged(atr);
        dialog.setShowEffects(new SlideBottomIn());
        dialog.setDismissEffects(new SlideBottomOut());
        // The holder view's cancel control cancels the dialog, which also leads to the dismiss
        // listener set below.
        View holderView = createView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dialog.setContentView(holderView, params);
        // Recycling frees the screenshot and clears the field, so getShareBitmap captures a fresh
        // one if an item is clicked again later.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                recycleBitmap();
            }
        });
        return dialog;
    }

    /**
     * Wraps the card view and the share item row in one MiniCardShareView; cancelClickListener is
     * attached to its cancel control.
     */
    private View createView(View.OnClickListener cancelClickListener) {
        View bottomView = createBottomView();
        return new MiniCardShareView.Builder()
                .with(mContext)
                .setCardView(mCardView)
                .setBottomView(bottomView)
                .setOnCancelClickListener(cancelClickListener)
                .build();
    }

    private View createBottomView() {
        NewShareView.Builder builder = new NewShareView.Builder();
        builder.with(mContext);
        builder.setTitleText(mShareTitle);
        // One content object serves both WeChat items; the third share argument, 0 for WX and 1
        // for TIMELINE, is what differs between them.
        final ShareContent wxShareContent = new SimpleShareContent() {
            @Override
            public int getShareWay() {
                return 2;
            }
        };
        // Built from the Weibo text and link as they are when build() runs, so later
        // setWbShareContent calls do not reach an already built dialog.
        final ShareContent wbShareContent = new ShareContentWeibo(mWbContent, mWbUrl, "");

        // Items are added in array order, and pos is the 1-based index used in stat ids, so a type
        // listed twice gets two items with different positions.
        for (int i = 0; i < mShareTypes.length; i++) {
            final int pos = i + 1;
            final ShareType shareType = mShareTypes[i];
            switch (shareType) {
                case WX:
                    builder.addShareViewItem(new ShareViewItem(mContext.getString(R.string.weichat_session),
                            R.drawable.wx, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            // 有小程序链接时分享小程序，否则分享图片
                            if (TextUtils.isEmpty(mWXMiniLink)) {
                                mWeChatExecutor.share(getShareBitmap(), wxShareContent, 0);
                            } else {
                                // This branch passes no bitmap, so no screenshot is taken; the
                                // share text fills both text arguments and the short link fills
                                // both link arguments.
                                ShareContentMiniProgram content = new ShareContentMiniProgram(mWXContent, mWXContent, mWXMiniLink, mWXImg, mWXMiniLink);
                                mWeChatExecutor.share(null, content, 0);
                            }

                            postClickEvent(pos);

                            //自定义微信分享回掉
                            if (mOnItemClickCallBack != null) {
                                mOnItemClickCallBack.onItemClick(shareType);
                            }
                        }
                    }));
                    break;
                case TIMELINE:
                    builder.addShareViewItem(new ShareViewItem(mContext.getString(R.string.weichat_friend),
                            R.drawable.wx_timeline, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            mWeChatExecutor.share(getShareBitmap(), wxShareContent, 1);

                            postClickEvent(pos);

                            // 自定义朋友圈分享回掉
                            if (mOnItemClickCallBack != null) {
                                mOnItemClickCallBack.onItemClick(shareType);
                            }
                        }
                    }));
                    break;
                case WB:
                    builder.addShareViewItem(new ShareViewItem(mContext.getString(R.string.weibo),
                            R.drawable.sina, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            mWeiBoExecutor.share(getShareBitmap(), wbShareContent);

                            postClickEvent(pos);

                            // 自定义微博分享回掉
                            if (mOnItemClickCallBack != null) {
                                mOnItemClickCallBack.onItemClick(shareType);
                            }
                        }
                    }));
                    break;
                case SAVE:
                    builder.addShareViewItem(new ShareViewItem(mContext.getString(R.string.save_txt),
                            R.drawable.icon_save, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            ImageSaveUtil.saveBitmap(mContext, getShareBitmap());

                            postClickEvent(pos);

                            // 自定义保存图片回掉
                            if (mOnItemClickCallBack != null) {
                                mOnItemClickCallBack.onItemClick(shareType);
                            }
                        }
                    }));
                    break;
            }
        }
        builder.setCancelEnable(false);
        return builder.build();
    }

    private void recycleBitmap() {
        if (mShareBitmap != null) {
            mShareBitmap.recycle();
            mShareBitmap = null;
        }
    }

    /**
     * Captures the card view only on first use or after the bitmap was recycled, so every item in
     * one showing shares the same bitmap. Returns null when the capture fails.
     */
    private Bitmap getShareBitmap() {
        if (mShareBitmap ==null || mShareBitmap.isRecycled()) {
            mShareBitmap = getViewScreenShot(mCardView);
        }
        return mShareBitmap;
    }

    /**
     * Reads the view's drawing cache and returns null when the view is null, when the cache is
     * null, or when either dimension is zero. Caching is turned off again before returning.
     */
    private Bitmap getViewScreenShot(View view) {
        Bitmap shot = null;
        if (view != null) {
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = view.getDrawingCache();
            if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                shot = Bitmap.createBitmap(bitmap);
            }
            view.setDrawingCacheEnabled(false);
        }
        return shot;
    }

    /**
     * The event id is the log code, a dot and the position padded to two digits: log code "card"
     * with pos 3 gives "card.03", and pos 12 gives "card.12".
     */
    private void postClickEvent(int pos) {
        if (!TextUtils.isEmpty(mLogcode)) {
            String checkedId = String.format("%s.%02d", mLogcode, pos);
            StatService.onEvent(ShopApp.instance, checkedId, "");
        }
    }

    /**
     * Each constant maps to one item in createBottomView's switch.
     */
    public enum ShareType {
        WX, TIMELINE, WB, SAVE
    }

    public interface onItemClickCallBack {
        void onItemClick(CardMiniShareDialogBuilder.ShareType shareType);
    }
}
