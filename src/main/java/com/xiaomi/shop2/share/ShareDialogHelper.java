/*
 * Builds and controls a bottom-sheet share dialog inside a fragment. initShareView must run first:
 * it creates the ShareCommander, one click callback per target, a ShareView with four items, and
 * the EasyBottomSheet that wraps it. bindData supplies the content afterwards. Each callback reads
 * the content fields when tapped, so rebinding changes what the next tap sends without rebuilding
 * the view. showShareDialog, handleBackPressed and the cancel button open or close the sheet.
 */
package com.xiaomi.shop2.share;

import android.support.v4.app.Fragment;
import android.view.View;

import com.xiaomi.shop2.R;
import com.xiaomi.shop2.share.entity.ShareContentWebPage;
import com.xiaomi.shop2.share.entity.ShareContentWeibo;
import com.xiaomi.shop2.share.entity.ShareViewItem;
import com.xiaomi.shop2.share.widget.EasyBottomSheet;
import com.xiaomi.shop2.share.widget.ShareView;
import com.xiaomi.shop2.util.DensityUtil;

import java.util.ArrayList;

/**
 * 处理 分享弹窗相关的事情
 */
public class ShareDialogHelper {


    /**
     * Titles, icons and callbacks are matched by index, so all three must keep the order Weibo,
     * WeChat friend, timeline, copy link.
     */
    private static final String[] sShareTtitle  = { "新浪微博", "微信好友", "朋友圈", "复制链接" };
    private static final int[] sShareIconRes    = { R.drawable.sina,  R.drawable.wx, R.drawable.wx_timeline, R.drawable.copy};

    /**
     * Filled in initShareView in the same order as the title and icon arrays; position i becomes
     * the callback of item i.
     */
    private ArrayList<ShareView.ShareViewCallback> sShareViewCallbacks = new ArrayList<ShareView.ShareViewCallback>(4);

    private ShareCommander mShareCommander;

    private EasyBottomSheet mShareSheet;
    private ShareView mShareView;

    // for share to webpage/original url
    private ShareContentWeibo mShareContentWeibo;
    /**
     * The WeChat content also backs the timeline and copy-link items, so while it is null all
     * three of those taps do nothing.
     */
    private ShareContentWebPage mShareContentWechat;


    public void initShareView(Fragment fragment) {

        ShareConfig.getInstance().init();

        mShareCommander = new ShareCommander(fragment.getActivity());

        // Clearing first keeps the list at four entries if initShareView runs again, so index i
        // still matches title i.
        sShareViewCallbacks.clear();
        sShareViewCallbacks.add(new ShareView.ShareViewCallback() {

            @Override
            public void onShareItemClick() {
                // A tap before bindData has supplied Weibo content is ignored.
                if (mShareContentWeibo != null) {
                    mShareCommander.shareWeibo(mShareContentWeibo);
                }
            }
        });
        sShareViewCallbacks.add(new ShareView.ShareViewCallback() {
            @Override
            public void onShareItemClick() {
                if (mShareContentWechat != null) {
                    mShareCommander.shareWechat(mShareContentWechat);
                }
            }
        });
        sShareViewCallbacks.add(new ShareView.ShareViewCallback() {
            @Override
            public void onShareItemClick() {
                if (mShareContentWechat != null) {
                    mShareCommander.shareWechatTimeline(mShareContentWechat);
                }
            }
        });
        sShareViewCallbacks.add(new ShareView.ShareViewCallback() {
            @Override
            public void onShareItemClick() {
                if (mShareContentWechat != null) {
                    mShareCommander.copyLink(mShareContentWechat);
                }
            }
        });

        ShareView.Builder shareviewBuilder = new ShareView.Builder();
        shareviewBuilder.with(fragment.getActivity())
                .setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShareSheet != null && mShareSheet.isShowed()) {
                            mShareSheet.dismiss();
                        }
                    }
                })
                .setCancelBtnHeight(DensityUtil.dip2px(50));

        // The loop bound comes from the titles array. The icon array and callback list need at
        // least that many entries, otherwise the array index or get(i) throws.
        for (int i = 0; i < sShareTtitle.length; i++) {
            shareviewBuilder.addShareViewItem(
                    new ShareViewItem(sShareTtitle[i], sShareIconRes[i], sShareViewCallbacks.get(i)));
        }

        mShareView = shareviewBuilder.build();
        mShareSheet = new EasyBottomSheet.Builder()
                .with(fragment.getActivity())
                .attachToFragmentRootview(fragment)
                .setContentView(mShareView)
                .setCanceledOnTouchOutside(true)
                .build();
    }

    public void bindData(ShareContentWeibo weibo, ShareContentWebPage contentWechat) {
        this.mShareContentWeibo = weibo;
        this.mShareContentWechat = contentWechat;
    }


    /**
     * Does nothing before initShareView or while the sheet is already showing.
     */
    public void showShareDialog() {
        if (mShareSheet != null && !mShareSheet.isShowed()) {
            mShareSheet.show();
        }
    }

    /**
     * Returns true when an open sheet was dismissed, so the caller can skip its own back handling.
     * Returns false when nothing was showing.
     */
    public boolean handleBackPressed() {
        boolean consume = false;
        if (mShareSheet != null && mShareSheet.isShowed()) {
            consume = true;
            mShareSheet.dismiss();
        }
        return consume;
    }

    /**
     * Empties the callback list and releases the commander; initShareView creates both again.
     */
    public void clear() {
        if (sShareViewCallbacks != null) {
            sShareViewCallbacks.clear();
        }

        if (mShareCommander != null) {
            mShareCommander = null;
        }
    }

    public ShareView getShareView() {
        return mShareView;
    }

    public EasyBottomSheet getShareSheet() {
        return mShareSheet;
    }
}
