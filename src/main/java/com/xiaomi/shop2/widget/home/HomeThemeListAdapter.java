/*
 * Supplies home-page list rows. Each HomeSection's mViewType string picks which row view newView
 * builds, and bindView then hands the section, its position and the item count to any row that
 * implements IHomeItemView. updateAdapter must run with the data before the list asks for view
 * types. It derives a layout key for each section, numbers each distinct key from 0, and records
 * both a key-to-type map and a position-to-type map ahead of addAll. getItemViewType and
 * getViewTypeCount answer from those maps, so the list recycles a row only into sections that
 * share its key.
 */
package com.xiaomi.shop2.widget.home;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.shop2.adapter.ArraysAdapter;
import com.xiaomi.shop2.entity.HomeSection;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.io.http.BasePageUIController;
import com.xiaomi.shop2.widget.category.CategoryGroupView;
import com.xiaomi.shop2.widget.category.CategoryTitleView;
import com.xiaomi.shop2.widget.usercentral.UserEnterItemView;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeThemeListAdapter extends ArraysAdapter<HomeSection>
        implements BasePageUIController.UIControllerAdapter {
    private static final String TAG = "HomeThemeListAdapter";

    /**
     * Shared by every adapter instance and cleared at the start of each getCurrentItemId call, so
     * one key must be finished and turned into a String before another is built.
     */
    private static final StringBuilder sStringBuilder = new StringBuilder();

    /**
     * Next view type id to hand out; updateAdapter resets it to 0, and it advances once for each
     * newly seen layout key.
     */
    private int mItemViewTypeIndex;
    /**
     * Layout key to view type id. Its size, but at least 1, is what getViewTypeCount reports.
     */
    private HashMap<String, Integer> mItemIdViewTypeMaps = new HashMap<String, Integer>();
    /**
     * Maps adapter position to view type id for positions 0 to n-1 of the last updateAdapter list,
     * so its size is n.
     */
    private SparseArrayCompat<Integer> mItemPositionViewTypeMaps = new SparseArrayCompat<Integer>();

    

    public HomeThemeListAdapter(Context context) {
        super(context);
    }

    /**
     * Each branch builds a fresh row and, for most types, calls draw once here; per-position data
     * arrives later through bindView.
     */
    @Override
    protected View newView(int position, HomeSection data, ViewGroup parent) {
        String currentDrawType = data.mViewType;;
        View view = null;
        if ("gallery".equals(currentDrawType)) {
            //轮播
            HomeGalleryView galleryView = new HomeGalleryView(getContext());
            galleryView.draw(data);
            view = galleryView;
        }else if ("banner".equals(currentDrawType)) {
            //广告
            HomeBannerView bannerView = new HomeBannerView(getContext());
            bannerView.draw(data);
            view = bannerView;
        }else if ("home_title".equals(currentDrawType) || "title_more".equals(currentDrawType)) {
            //标题
            HomeTitleView1 titleView = new HomeTitleView1(getContext());
            titleView.draw(data);
            view = titleView;
        }else if ("list_normal".equals(currentDrawType)) {
            //三个商品
            HomeProducts3ItemView productsItemView = new HomeProducts3ItemView(getContext());
            productsItemView.draw(data);
            view = productsItemView;
        }else if ("list_normal1".equals(currentDrawType)) {
            HomeProductStarView starView = new HomeProductStarView(getContext());
            starView.draw(data);
            view = starView;
        }else if ("list_normal2".equals(currentDrawType)) {
            //两个商品
            HomeProducts2ItemView product2View = new HomeProducts2ItemView(getContext());
            product2View.draw(data);
            view = product2View;
        }else if ("cells_auto_fill".equals(currentDrawType)) {
            //灵格子
            HomeStarAutoFillItem starAutoFillItem = new HomeStarAutoFillItem(getContext());
            starAutoFillItem.draw(data);
            view = starAutoFillItem;
        }else if ("setting_title".equals(currentDrawType)) {
            HomeSettingTitleView titleView = new HomeSettingTitleView(getContext());
            titleView.draw(data);
            view = titleView;
        }else if ("list_recommend".equals(currentDrawType)) {
            HomeRecommendView recommendView = new HomeRecommendView(getContext());
            recommendView.draw(data);
            view = recommendView;
        }else if ("cells_new".equals(currentDrawType)) {
            //明星单品
            HomeStarItemView starItemView = new HomeStarItemView(getContext());
            starItemView.draw(data);
            view = starItemView;
        }else if ("list_one".equals(currentDrawType)) {
            HomeListOneView oneView = new HomeListOneView(getContext());
            oneView.draw(data);
            view = oneView;
        }else if ("list_comment_new".equals(currentDrawType)) {
            HomeMinifyGalleryView minifyGalleryView = new HomeMinifyGalleryView(getContext());
            minifyGalleryView.draw(data);
            view = minifyGalleryView;
        }else if ("shadow_bottom".equals(currentDrawType)) {
            //阴影
            HomeShadowBottomView shadow = new HomeShadowBottomView(getContext());
            view = shadow;
        } else if ("service_enter_item".equals(currentDrawType)) {
            // checkShowLine is evaluated only here, when the row is created, against this position
            // and the current count.
            UserEnterItemView enterItem = new UserEnterItemView(getContext(),checkShowLine(data, position));
            view = enterItem;
        }else if ("category_title".equals(currentDrawType)) {
            CategoryTitleView categoryTitleView = new CategoryTitleView(getContext());
            view = categoryTitleView;
        } else if ("category_group".equals(currentDrawType)) {
            CategoryGroupView groupView = new CategoryGroupView(getContext());
            view = groupView;
        } else if ("shadow_top".equals(currentDrawType)) {
            HomeShadowTopVIew shadowTop = new HomeShadowTopVIew(getContext());
            view = shadowTop;
        } else if ("shadow_bottom".equals(currentDrawType)) {
            //底部阴影
            HomeShadowBottomView shadowBottom = new HomeShadowBottomView(getContext());
            view = shadowBottom;
        } else if ("recommend_list1".equals(currentDrawType)) {
            HomeProductSaleView saleView = new HomeProductSaleView(getContext());
            view = saleView;
        } else if ("list_broadcast".equals(currentDrawType)) {
            //广播商品
            HomeNotifyView notifyView = new HomeNotifyView(getContext());
            notifyView.draw(data);
            view = notifyView;
        } else if ("list_two".equals(currentDrawType)) {
            HomeProduct2ItemContainerView product2ItemView = new HomeProduct2ItemContainerView(getContext());
            product2ItemView.draw(data);
            view = product2ItemView;
        } else if ("list_product_one".equals(currentDrawType)) {
            HomeProductBigView bigView = new HomeProductBigView(getContext());
            bigView.draw(data);
            view = bigView;
        } else if ("new_home_title".equals(currentDrawType)) {
            //标题
            HomeNewTitleView titleView = new HomeNewTitleView(getContext());
            titleView.draw(data);
            view = titleView;
        } else if ("list_one_row".equals(currentDrawType)) {
            HomeProductOneRowView titleView = new HomeProductOneRowView(getContext());
            titleView.draw(data);
            view = titleView;
        } else {
            // An unrecognised mViewType gets a blank View with no minimum height, and bindView
            // leaves it untouched because it is not an IHomeItemView.
            View dummyView = new View(getContext());
            dummyView.setMinimumHeight(0);
            view = dummyView;
        }
        return view;
    }

    @Override
    public void bindView(View view, int position, HomeSection data) {
        // Only IHomeItemView rows are rebound, and getCount() is passed as the total number of
        // rows.
        if (view instanceof IHomeItemView) {
            IHomeItemView item = (IHomeItemView) view;
            item.bind(data, position, getCount());
        }
    }

    @Override
    public int getViewTypeCount() {
        // An empty adapter has no keys, yet the list framework needs a count of at least 1, hence
        // the floor; every id from handleCurrentItemId is below the key count.
        return Math.max(1, mItemIdViewTypeMaps.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Positions recorded by updateAdapter are answered from the position map; later positions
        // recompute the layout key and look up its id in the key map. Because the position map
        // holds positions 0 to n-1, comparing against its size separates the two cases.
        return position >= mItemPositionViewTypeMaps.size()
                ? mItemIdViewTypeMaps.get(getCurrentItemId(getItem(position))) : mItemPositionViewTypeMaps.get(position);
    }

    /**
     * Starts the numbering over with fresh maps, assigns a type to each index of datas in order,
     * and only then calls addAll, so ids depend on the order in which keys first appear.
     */
    public void updateAdapter(ArrayList<HomeSection> datas) {
        mItemViewTypeIndex = 0;
        mItemIdViewTypeMaps = new HashMap<String, Integer>();
        mItemPositionViewTypeMaps = new SparseArrayCompat<Integer>();

        for (int i = 0; i < datas.size(); i++) {
            final HomeSection currentItemData = datas.get(i);
            String currentItemId = getCurrentItemId(currentItemData);
            handleCurrentItemId(i, currentItemId);
        }
        addAll(datas);
    }
    
    /**
     * Builds the key that decides a row's view type. For cells_auto_fill it encodes the body size
     * and each cell's index, x, y, width and height, so sections with differing grids never share
     * recycled views. E.g. a 720x360 body with cells (0,0,360,360) and (360,0,360,360) gives
     * cells_auto_fill__720_360[0]<0_0_360_360>[1]<360_0_360_360>. Other types use mViewType, and
     * title_more shares home_title's key because newView builds HomeTitleView1 for both.
     */
    private String getCurrentItemId(HomeSection currentItemData){
        String currentItemId;
        sStringBuilder.setLength(0);
        if("cells_auto_fill".equals(currentItemData.mViewType)){
            String drawType = currentItemData.mViewType;
            sStringBuilder.append(drawType).append("_");
            ArrayList<HomeSectionItem> mItemCells = null;
            // A null body leaves only the type and its separator, so every grid section without a
            // body gets the same key, cells_auto_fill_.
            if (currentItemData.mBody!=null){
                mItemCells = currentItemData.mBody.mItems;
                sStringBuilder.append("_").append(currentItemData.mBody.mWidth).append("_")
                .append(currentItemData.mBody.mHeight);
            }
            if(mItemCells!=null && mItemCells.size()>0){
                for (int j=0; j<mItemCells.size(); j++) {
                    HomeSectionItem sectionItem = mItemCells.get(j);
                    int x = sectionItem.mX;
                    int y = sectionItem.mY;
                    int w = sectionItem.mWidth;
                    int h = sectionItem.mHeight;
                    sStringBuilder.append("[").append(String.valueOf(j)).append("]").append("<").append(x)
                    .append("_").append(y)
                    .append("_").append(w)
                    .append("_").append(h).append(">");
                }
            }
            currentItemId = sStringBuilder.toString();
        } else {
            currentItemId = currentItemData.mViewType;
            //合并标题和加载更多的viewType
            if("home_title".equals(currentItemId) || "title_more".equals(currentItemId)){
                currentItemId = "home_title";
            }
            else if("list_normal".equals(currentItemId)){
                currentItemId = "list_normal";
            }
        }
        return currentItemId;
    }
    
    /**
     * The first sighting of a key gives it the next id and records that id for this position; a
     * repeat reuses the stored id. E.g. gallery, home_title, title_more, list_normal become keys
     * gallery, home_title, home_title, list_normal and types 0, 1, 1, 2, leaving three keys.
     */
    private void handleCurrentItemId(int position, String secionId){
        Integer waitingVerifyViewTypeIndex = mItemIdViewTypeMaps.get(secionId);
        if (waitingVerifyViewTypeIndex == null) {
            if (mItemViewTypeIndex == 0) {
                mItemIdViewTypeMaps.put(secionId, 0);
            } else {
                mItemIdViewTypeMaps.put(secionId, mItemViewTypeIndex);
            }
            mItemPositionViewTypeMaps.put(position, mItemViewTypeIndex);
            mItemViewTypeIndex++;
        } else {
            mItemPositionViewTypeMaps.put(position, waitingVerifyViewTypeIndex);
        }
    }

    /**
     * Returns false for the last position or any position beyond it, including every position when
     * the adapter is empty; otherwise it returns true only when the following section is also
     * service_enter_item.
     */
    public boolean checkShowLine(HomeSection data, int position){
        //如果是最后一个就不显示
        if(position >= getCount()-1){
            return false;
        }
        return (position + 1 >= getCount()) 
                || "service_enter_item".equals(getItem(position + 1).mViewType);
    }
}
