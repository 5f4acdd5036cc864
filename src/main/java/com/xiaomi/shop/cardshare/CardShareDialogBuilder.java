/*
 * Builds a bottom-anchored share dialog that shows a card view above share items for WeChat chat,
 * WeChat timeline, Weibo and saving the image. Setters fill fields and return the builder; build()
 * checks the required values, fills defaults, creates the share executors and assembles a
 * CardShareView from the card and an item row. Every item captures the card view into one cached
 * bitmap on first need, shares or saves it, notifies the item click listener and posts a stat
 * event. Dismissal recycles the cached bitmap, while the separate OnDismissListener hears only the
 * cancel control.
 */
package com.xiaomi.shop.cardshare;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.cardshare.utils.WeiboShareBitmapExecutor;
import com.xiaomi.shop.lib.imagesave.ImageSaveUtil;
import com.xiaomi.shop.shareapi.channel.wechat.WeChatShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop.shareapi.entity.ShareContentWeibo;
import com.xiaomi.shop.shareapi.entity.SimpleShareContent;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.share.widget.ShareView;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.dialog.NiceDialog;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomIn;
import com.xiaomi.shop2.widget.dialog.effects.SlideBottomOut;

public class CardShareDialogBuilder {

    private Context mContext;
    private String mShareTitle;
    private ShareType[] mShareTypes;
    private Bitmap mShareBitmap;
    private String mWbUrl;      // 微博分享链接
    private String mWbContent; // 微博分享文案
    private View mCardView;
    /**
     * Optional; told which type was clicked, after the share call and before the stat event.
     */
    private OnShareItemClickListener mOnShareItemClickListener;
    /**
     * Called only from the cancel control's click handler, not when the dialog is closed any other
     * way.
     */
    private OnDismissListener mOnDismissListener;
    /**
     * Prefix of stat event ids; when null or empty, no click events are posted.
     */
    private String mLogcode;

    private WeChatShareExecutor mWeChatExecutor;
    private WeiboShareBitmapExecutor mWeiBoExecutor;
    /**
     * Public field read only when a save succeeds, so a listener set after build() still applies.
     */
    public OnSaveSuccessListener onSaveSuccessListener;

    public CardShareDialogBuilder with(Context context) {
        mContext = context;
        return this;
    }

    public CardShareDialogBuilder setCardView(View cardView) {
        mCardView = cardView;
        return this;
    }

    public CardShareDialogBuilder setShareTitle(String title) {
        this.mShareTitle = title;
        return this;
    }

    public CardShareDialogBuilder setShareContent(String wbShareContent, String url) {
        this.mWbContent = wbShareContent;
        this.mWbUrl = url;
        return this;
    }

    public CardShareDialogBuilder setShareTypes(ShareType[] types) {
        mShareTypes = types;
        return this;
    }

    public CardShareDialogBuilder setLogcode(String logcode) {
        this.mLogcode = logcode;
        return this;
    }

    public CardShareDialogBuilder setOnShareItemClickListener(OnShareItemClickListener listener) {
        this.mOnShareItemClickListener = listener;
        return this;
    }

    public CardShareDialogBuilder setOnDismissListener(OnDismissListener listener) {
        this.mOnDismissListener = listener;
        return this;
    }

    public CardShareDialogBuilder setOnSaveSuccessListener(OnSaveSuccessListener listener) {
        onSaveSuccessListener = listener;
        return this;
    }

    /**
     * Throws IllegalArgumentException when the context or card view is missing. An empty title, or
     * a null or empty type array, is replaced by a default that is stored back into the field.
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
        // Cancelling here also leads to the dismiss listener set below, which recycles the bitmap.
        // mOnDismissListener is notified right after the cancel call.
        View holderView = createView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dialog.setContentView(holderView);
        // Recycling clears the cached field, so getShareBitmap recaptures if the dialog is shown
        // and used again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                recycleBitmap();
            }
        });
        return dialog;
    }

    /**
     * Wraps the card view and the share item row in one CardShareView; cancelClickListener is
     * attached to its cancel control.
     */
    private View createView(View.OnClickListener cancelClickListener) {
        View bottomView = createBottomView();
        return new CardShareView.Builder()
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
        // Shared by both WeChat items; only the third share argument, 0 for WX and 1 for TIMELINE,
        // differs between them.
        final ShareContent wxShareContent = new SimpleShareContent() {
            @Override
            public int getShareWay() {
                return 2;
            }
        };
        // Captures the Weibo text and link as they are when build() runs.
        final ShareContent wbShareContent = new ShareContentWeibo(mWbContent, mWbUrl, "");

        // Items follow array order, and pos is the 1-based index used in stat ids; a duplicated
        // type yields two items with different positions.
        for (int i = 0; i < mShareTypes.length; i++) {
            final int pos = i + 1;
            final ShareType type = mShareTypes[i];
            switch (type) {
                case WX:
                    builder.addShareViewItem(new ShareViewItem(mContext.getString(R.string.weichat_session),
                            R.drawable.wx, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            mWeChatExecutor.share(getShareBitmap(), wxShareContent, 0);
                            if (mOnShareItemClickListener != null) {
                                mOnShareItemClickListener.onClick(ShareType.WX);
                            }
                            postClickEvent(pos);
                        }
                    }));
                    break;
                case TIMELINE:
                    builder.addShareViewItem(new ShareViewItem(mContext.getString(R.string.weichat_friend),
                            R.drawable.wx_timeline, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            mWeChatExecutor.share(getShareBitmap(), wxShareContent, 1);
                            if (mOnShareItemClickListener != null) {
                                mOnShareItemClickListener.onClick(ShareType.TIMELINE);
                            }
                            postClickEvent(pos);
                        }
                    }));
                    break;
                case WB:
                    builder.addShareViewItem(new ShareViewItem(mContext.getString(R.string.weibo),
                            R.drawable.sina, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            mWeiBoExecutor.share(getShareBitmap(), wbShareContent);
                            if (mOnShareItemClickListener != null) {
                                mOnShareItemClickListener.onClick(ShareType.WB);
                            }
                            postClickEvent(pos);
                        }
                    }));
                    break;
                case SAVE:
                    builder.addShareViewItem(new ShareViewItem(mContext.getString(R.string.save_txt),
                            R.drawable.icon_save, new ShareView.ShareViewCallback() {
                        @Override
                        public void onShareItemClick() {
                            // saveBitmap handles a failed capture itself, so the listener and the
                            // stat event still run even when nothing is saved.
                            saveBitmap(getShareBitmap());
                            if (mOnShareItemClickListener != null) {
                                mOnShareItemClickListener.onClick(ShareType.SAVE);
                            }
                            postClickEvent(pos);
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
     * Captures only on first use or after recycling, so all items in one showing share one bitmap;
     * may return null only when the view is null.
     */
    private Bitmap getShareBitmap() {
        if (mShareBitmap == null || mShareBitmap.isRecycled()) {
            mShareBitmap = getViewScreenShot(mCardView);
        }
        return mShareBitmap;
    }

    /**
     * Builds the drawing cache explicitly. If no cache bitmap results, the view is drawn by hand
     * through loadBitmapFromView. A null view gives null.
     */
    private Bitmap getViewScreenShot(View view) {
        Bitmap shot = null;
        if (view != null) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            // 没有绘制缓存时直接把视图画到新位图上
            if (bitmap == null) {
                shot = loadBitmapFromView(view);
            } else {
                shot = Bitmap.createBitmap(bitmap);
            }
            view.setDrawingCacheEnabled(false);
        }
        return shot;
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, so the view must already
     * have a positive width and height. layout moves its bounds to the origin, keeping the size,
     * before drawing.
     */
    private Bitmap loadBitmapFromView(View v) {
        int width = v.getWidth();
        int height = v.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.layout(0, 0, width, height);
        v.draw(canvas);

        return bitmap;
    }

    /**
     * A null bitmap shows the tip_wait toast and skips saving, so no save callback fires.
     * Otherwise a listener is registered on ImageSaveUtil just before saving, and it forwards
     * success to onSaveSuccessListener if that is set when the save succeeds.
     */
    private void saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtil.show(mContext.getString(R.string.tip_wait));
            return;
        }
        ImageSaveUtil.setOnSaveListener(new ImageSaveUtil.OnSaveListener() {
            @Override
            public void onSaveSuccess() {
                if (onSaveSuccessListener != null) {
                    onSaveSuccessListener.onSuccess();
                }
            }
        });
        ImageSaveUtil.saveBitmap(mContext, bitmap);
    }

    /**
     * The event id is the log code, a dot and the position padded to two digits: log code "card"
     * with pos 2 gives "card.02", and pos 10 gives "card.10".
     */
    private void postClickEvent(int pos) {
        if (!TextUtils.isEmpty(mLogcode)) {
            String checkedId = String.format("%s.%02d", mLogcode, pos);
            StatService.onEvent(ShopApp.instance, checkedId, "");
        }
    }

    /**
     * Fired through ImageSaveUtil's save listener when saveBitmap's save succeeds.
     */
    public interface OnSaveSuccessListener {
        void onSuccess();
    }

    public interface OnShareItemClickListener {
        void onClick(ShareType type);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Each constant maps to one item in createBottomView's switch, and the same constant is passed
     * to OnShareItemClickListener.
     */
    public enum ShareType {
        WX, TIMELINE, WB, SAVE
    }
}
