/*
 * Renders a feed ad card as one image sized to half the screen width. getView builds a bare
 * ImageView in code and records the card width. bindData uses the section's first item for the
 * image, which keeps its aspect ratio. bindData also reports an exposure stat built from the
 * action's SPM data and routes taps to the item's action. getView must run before bindData,
 * because the height is derived from mCardWidth.
 */
package com.xiaomi.shop.home.view.type.binder.flow.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xiaomi.mobilestats.StatService;
import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.mobilestats.common.SpmStatManager;
import com.xiaomi.shop.home.view.type.binder.HomeBaseBinder;
import com.xiaomi.shop.home.view.type.utils.HomeUtils;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.adapter2.MultiRecyclerAdapter;
import com.xiaomi.view.type.adapter2.ViewType;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.utils.RoundCornerUtils;
import com.xiaomi.view.type.widget.HomeThemeItemClick;

@ViewType("homev4_ad_card")
public class HomeFlowAdBinder extends HomeBaseBinder {

    /**
     * Card width in pixels, set in getView and read by bindData to derive image height; it stays 0
     * until getView has run.
     */
    private int mCardWidth;

    @Override
    public int getLayoutRes() {
        // No layout resource; getView builds the view in code instead.
        return 0;
    }

    @Override
    public View getView(Context context, int viewType) {
        // Two columns share the screen width after 32dp of spacing; e.g. a 1080px screen where
        // 32dp is 96px gives (1080 - 96) / 2 = 492px.
        mCardWidth = (ScreenInfo.getInstance().getScreenWidth()-getActualPxFromDp(32)) / 2 ;
        return new ImageView(context);
    }


    @Override
    protected boolean isSetDefaultMargin() {
        return false;
    }

    @Override
    public void onInitBindData(MultiRecyclerAdapter<HomeSection>.BaseViewHolder holder, int position, HomeSection data) {
        RoundCornerUtils.setViewRoundCorner(holder.getContentView(), getDefaultCornerRadius());

    }

    @Override
    public void bindData(MultiRecyclerAdapter<HomeSection>.BaseViewHolder holder, int position, HomeSection data) {
        // Only the first item of the section is shown; a missing or empty body binds nothing and
        // leaves the view as it was.
        if (data.mBody != null && data.mBody.mItems != null && data.mBody.mItems.size() != 0) {
            HomeSectionItem homeBody = data.mBody.mItems.get(0);
            ImageView adView = (ImageView) holder.getContentView();
            // Width and height are read from the image URL, with index 0 used as width and index 1
            // as height below.
            int[] imgWH = HomeUtils.getImgUrlWH(homeBody.mImageUrl,0,0);
            // Height keeps the image's aspect ratio at card width, e.g. 492 * 1000 / 750 = 656 for
            // a 750x1000 image; if either dimension is 0 the height is 0, which avoids dividing by
            // zero.
            int height = (imgWH[1]==0||imgWH[0]==0)?0:(int) (((float) (mCardWidth*imgWH[1]))/imgWH[0]);
            adView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, height));
            loadImage(adView, homeBody.mImageUrl);
            SpmStat spmStat;
            // An SPM stat carried by the action is updated in place: a code starting with "0." has
            // that first segment replaced by the home page's B segment, e.g. "0.12.3" becomes
            // "<home B>.12.3".
            if (homeBody.mAction.mSpmStat!=null){
                spmStat = homeBody.mAction.mSpmStat;
                String code = spmStat.mSpmCode;
                if (!TextUtils.isEmpty(code)) {
                    if (code.startsWith("0.")) {
                        code = code.replaceFirst("0.",
                                SpmStatManager.getInstance().getSpmB("home") + ".");
                    }
                    spmStat.setSpmCode(code);
                }
            }else {
                // Without a stat on the action, a new one is built from the home B segment plus
                // the C/D part derived from the action's log code.
                String cb = SpmStatManager.getInstance().getSpmCDFromLogCode(homeBody.mAction.mLogCode);
                String spmCode = SpmStatManager.getInstance().getSpmB("home") + "." + cb;
                spmStat = new SpmStat();
                spmStat.setSpmCode(spmCode);
            }
            // The exposure is reported on every bind of this card.
            StatService.onVisible(spmStat);

            // The listener is replaced on each bind, so it always opens the action of the item
            // bound last.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeThemeItemClick.onActionClick(v.getContext(), homeBody.mAction, "");
                }
            });
        }

    }

    @Override
    public boolean fullSpan() {
        return false;
    }

}
