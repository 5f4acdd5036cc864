/*
 * Builds the share panel for an ActiveCardView and holds the content that each of its three
 * entries sends: WeChat session, WeChat timeline and save image. The owning view calls createView
 * to get the panel, then bindData to supply content. Until bindData has stored a non-null value
 * for an entry, tapping that entry shows a wait toast instead of sharing. Every tap records a
 * stats event when a log code is set, whether or not anything was shared.
 */
package com.xiaomi.shop.cardshare.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.shop.cardshare.R;
import com.xiaomi.shop.lib.imagesave.ImageSaveUtil;
import com.xiaomi.shop.shareapi.channel.wechat.WeChatShareExecutor;
import com.xiaomi.shop.shareapi.entity.ShareContent;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.share.widget.ShareView;
import com.xiaomi.shop2.util.ToastUtil;

public class ActiveCardShareDialog {

    private WeChatShareExecutor mWeChatExecutor;
    private Context mContext;
    private ShareContent mShareContentWx;
    /**
     * Content for the session entry, which is sent without a bitmap.
     */
    private ShareContent mShareContentXCX;
    private ShareContent mShareContentSave;
    private ActiveCardView mActiveCardView;
    /**
     * Prefix for the stats event ids. When it is null or empty, no event is recorded.
     */
    private String mLogcode;

    public ActiveCardShareDialog(Context context, ActiveCardView view,String log) {
        mContext = context;
        mActiveCardView = view;
        mLogcode=log;
        mWeChatExecutor = new WeChatShareExecutor(context);
    }

    public View createView(String title, String desc) {
        // The session entry passes a null bitmap and 0 to the executor. The timeline entry instead
        // passes a fresh screenshot and 1.
        ShareViewItem sessionItem = new ShareViewItem(mContext.getString(R.string.weichat_session), R.drawable.wx, new ShareView.ShareViewCallback() {
            @Override
            public void onShareItemClick() {
                if (mShareContentXCX != null) {
                    mWeChatExecutor.share(null, mShareContentXCX, 0);
                } else {
                    ToastUtil.show(mContext.getString(R.string.tip_wait));
                }
                if(!TextUtils.isEmpty(mLogcode)){
                    // A two-digit suffix names the entry: for log code "abc" this sends "abc01",
                    // and the other entries send "abc02" and "abc03".
                    StatService.onEvent(ShopApp.instance,mLogcode+"01","");
                }
            }
        });

        ShareViewItem friendItem = new ShareViewItem(mContext.getString(R.string.weichat_friend), R.drawable.wx_timeline, new ShareView.ShareViewCallback() {
            @Override
            public void onShareItemClick() {
                if (mShareContentWx != null) {
                    // The screenshot is taken at tap time, so it shows the card as it is currently
                    // drawn.
                    mWeChatExecutor.share(mActiveCardView.createRootScreenshot(), mShareContentWx, 1);
                } else {
                    ToastUtil.show(mContext.getString(R.string.tip_wait));
                }
                if(!TextUtils.isEmpty(mLogcode)){
                    StatService.onEvent(ShopApp.instance,mLogcode+"02","");
                }
            }
        });

        ShareViewItem saveItem = new ShareViewItem(mContext.getString(R.string.save_txt), R.drawable.icon_save, new ShareView.ShareViewCallback() {
            @Override
            public void onShareItemClick() {
                // The save content object is only a readiness check. What gets saved is the
                // screenshot of the card view.
                if (mShareContentSave != null && mActiveCardView != null) {
                    Bitmap bitmap = mActiveCardView.createRootScreenshot();
                    ImageSaveUtil.saveBitmap(mContext, bitmap);
                } else {
                    ToastUtil.show(mContext.getString(R.string.tip_wait));
                }
                if(!TextUtils.isEmpty(mLogcode)){
                    StatService.onEvent(ShopApp.instance,mLogcode+"03","");
                }
            }
        });

        // The order of the addShareViewItem calls sets the order of the entries in the panel.
        ShareViewActive.Builder builder = new ShareViewActive.Builder();
        builder.with(mContext);
        builder.setTitleText(title);
        builder.setDescText(desc);
        builder.addShareViewItem(sessionItem);
        builder.addShareViewItem(friendItem);
        builder.addShareViewItem(saveItem);
        return builder.build();
    }


    /**
     * The parameter order (wx, xcx, save) differs from the field order. ActiveCardView passes the
     * same picture content as both wx and save.
     */
    public void bindData(ShareContent wx, ShareContent xcx, ShareContent save) {
        this.mShareContentWx = wx;
        this.mShareContentXCX = xcx;
        this.mShareContentSave = save;
    }


}
