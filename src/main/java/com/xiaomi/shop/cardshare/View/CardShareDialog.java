/*
 * Builds a share panel for a BaseCardView with WeChat session and WeChat timeline entries, plus
 * optional Weibo and save-image entries. Every entry uses a screenshot of the card view taken at
 * tap time, together with content stored by bindData. When that content is null, the tap only
 * shows a wait toast. Each tap can also record two stats events: the log code plus a suffix, and
 * mEventString formatted with a channel code and the goods id. The callbacks read these fields
 * only when tapped, so the setters still take effect after createView.
 */
package com.xiaomi.shop.cardshare.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.cardshare.R;
import com.xiaomi.shop.cardshare.base.BaseCardView;
import com.xiaomi.shop.cardshare.utils.WeiboShareBitmapExecutor;
import com.xiaomi.shop.lib.imagesave.ImageSaveUtil;
import com.xiaomi.shop.shareapi.channel.wechat.WeChatShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.share.widget.ShareView;
import com.xiaomi.shop2.util.ToastUtil;

public class CardShareDialog {

    /**
     * Resolved once, when the class is loaded, from the public DCIM directory.
     */
    public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
    public static final String CAMERA = DCIM + "/Camera/";
    private WeiboShareBitmapExecutor mWeiBoExecutor;
    private ShareContent mShareContentWeibo;
    private WeChatShareExecutor mWeChatExecutor;
    private ShareContent mShareContentWx;
    private ShareContent mShareContentSave;
    private Context mContext;
    private BaseCardView mCardContentView;
    private String mLogcode;
    private String mGoodsId;
    private String mEventString;

    public CardShareDialog(Context context, BaseCardView view) {
        // With an empty log code, the events built from the log code are skipped.
        this(context, view, "");
    }

    public CardShareDialog(Context context, BaseCardView view, String log) {
        mContext = context;
        mCardContentView = view;
        this.mLogcode = log;

        mWeChatExecutor = new WeChatShareExecutor(context);
        mWeiBoExecutor = new WeiboShareBitmapExecutor(context);
    }

    /**
     * When formatted, the string receives the channel code as its first argument and the goods id
     * as its second. For example, "%s_%s" on a session tap gives "614_g1" for goods id "g1".
     */
    public void setEventString(String s) {
        mEventString = s;
    }

    public void setGoodsId(String goodsId) {
        mGoodsId = goodsId;
    }

    public View createView(String title) {
        return createView(title, true, true);
    }

    /**
     * The Weibo and save items are always built, but each is added to the panel only when its flag
     * is true. The panel order is session, timeline, Weibo, save.
     */
    public View createView(String title, boolean hasWeibo, boolean hasSaveImg) {
        ShareViewItem weiboItem = new ShareViewItem(mContext.getString(R.string.weibo), R.drawable.sina, new ShareView.ShareViewCallback() {
            @Override
            public void onShareItemClick() {
                if (mShareContentWeibo != null) {
                    // Unlike the WeChat executor, the Weibo executor takes only the bitmap and the
                    // content, with no int argument.
                    mWeiBoExecutor.share(mCardContentView.createRootScreenshot(), mShareContentWeibo);
                } else {
                    ToastUtil.show(mContext.getString(R.string.tip_wait));
                }
                if (!TextUtils.isEmpty(mLogcode)) {
                    StatService.onEvent(ShopApp.instance, mLogcode + "03", "share_weibo");
                }
                if(!TextUtils.isEmpty(mEventString)&&!TextUtils.isEmpty(mGoodsId)){
                    // The channel codes are 613 for Weibo, 614 for session, 615 for timeline and
                    // 616 for save. The log-code suffixes are 03, 01, 02 and 04 in the same order.
                    StatService.onEvent(mContext, String.format(mEventString,"613",mGoodsId),"");
                }
            }
        });


        ShareViewItem sessionItem = new ShareViewItem(mContext.getString(R.string.weichat_session), R.drawable.wx, new ShareView.ShareViewCallback() {
            @Override
            public void onShareItemClick() {

                if (mShareContentWx != null) {
                    // The session and timeline entries send the same content and screenshot. They
                    // differ only in the int passed, 0 here and 1 there.
                    mWeChatExecutor.share(mCardContentView.createRootScreenshot(), mShareContentWx, 0);
                } else {
                    ToastUtil.show(mContext.getString(R.string.tip_wait));
                }
                if (!TextUtils.isEmpty(mLogcode)) {
                    StatService.onEvent(ShopApp.instance, mLogcode + "01", "share_weixin");
                }
                if(!TextUtils.isEmpty(mEventString)&&!TextUtils.isEmpty(mGoodsId)){
                    StatService.onEvent(mContext, String.format(mEventString,"614",mGoodsId),"");
                }
            }
        });

        ShareViewItem friendItem = new ShareViewItem(mContext.getString(R.string.weichat_friend), R.drawable.wx_timeline, new ShareView.ShareViewCallback() {
            @Override
            public void onShareItemClick() {
                if (mShareContentWx != null) {
                    mWeChatExecutor.share(mCardContentView.createRootScreenshot(), mShareContentWx, 1);
                } else {
                    ToastUtil.show(mContext.getString(R.string.tip_wait));
                }

                if (!TextUtils.isEmpty(mLogcode)) {
                    StatService.onEvent(ShopApp.instance, mLogcode + "02", "share_weixin_timeline");
                }
                if(!TextUtils.isEmpty(mEventString)&&!TextUtils.isEmpty(mGoodsId)){
                    StatService.onEvent(mContext, String.format(mEventString,"615",mGoodsId),"");
                }
            }
        });


        ShareViewItem saveItem = new ShareViewItem(mContext.getString(R.string.save_txt), R.drawable.icon_save, new ShareView.ShareViewCallback() {
            @Override
            public void onShareItemClick() {
                // The save content is only a readiness check. What gets saved is the screenshot of
                // the card view.
                if (mShareContentSave != null && mCardContentView != null) {
                    Bitmap bitmap = mCardContentView.createRootScreenshot();
                    ImageSaveUtil.saveBitmap(mContext, bitmap);
                } else {
                    ToastUtil.show(mContext.getString(R.string.tip_wait));
                }
                if (!TextUtils.isEmpty(mLogcode)) {
                    StatService.onEvent(ShopApp.instance, mLogcode + "04", "share_save_image");
                }

                if(!TextUtils.isEmpty(mEventString)&&!TextUtils.isEmpty(mGoodsId)){
                    StatService.onEvent(mContext, String.format(mEventString,"616",mGoodsId),"");
                }
            }
        });

        // Unlike ActiveCardShareDialog, this panel sets a title but no description text.
        ShareViewNoCancel.Builder builder = new ShareViewNoCancel.Builder();
        builder.with(mContext);
        builder.setTitleText(title);
        builder.addShareViewItem(sessionItem);
        builder.addShareViewItem(friendItem);
        if (hasWeibo) {
            builder.addShareViewItem(weiboItem);
        }
        if (hasSaveImg) {
            builder.addShareViewItem(saveItem);
        }
        return builder.build();
    }

    /**
     * The parameter order is Weibo, WeChat, then save, which is not the order the entries appear
     * in the panel.
     */
    public void bindData(ShareContent wb, ShareContent wx, ShareContent save) {
        this.mShareContentWeibo = wb;
        this.mShareContentWx = wx;
        this.mShareContentSave = save;
    }

    /**
     * Replaces the log code given to the constructor. Later taps use the new value.
     */
    public void setLogcode(String code) {
        this.mLogcode = code;
    }


}
