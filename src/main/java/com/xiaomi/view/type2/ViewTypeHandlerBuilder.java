/*
 * Builds one item handler that chooses a view delegate from the view-type string carried by each
 * HomeSection. build() wraps a type getter that reads mViewType. It then registers one delegate
 * per key of mViewTypeClassMap, each built from the mapped View class, and finally a set of keys
 * whose delegates take constructor arguments. The map is an instance field filled while the
 * builder is constructed, so it is ready before build() runs. None of the explicitly registered
 * keys appears in the map, so the two groups of registrations never share a key.
 */
package com.xiaomi.view.type2;

import android.view.View;

import com.xiaomi.shop.view.multitype.IItemHandler;
import com.xiaomi.shop.view.multitype.ITypeGetter;
import com.xiaomi.shop.view.multitype.MultiTypeItemHandler;
import com.xiaomi.view.type2.model.HomeSection;
import com.xiaomi.view.type2.widget.HomeActionTitleView;
import com.xiaomi.view.type2.widget.HomeActiveSubscribeView;
import com.xiaomi.view.type2.widget.HomeBannerThreeRowTextView;
import com.xiaomi.view.type2.widget.HomeBannerView;
import com.xiaomi.view.type2.widget.HomeCouponView_11_11;
import com.xiaomi.view.type2.widget.HomeDividerLine;
import com.xiaomi.view.type2.widget.HomeGalleryCustomView;
import com.xiaomi.view.type2.widget.HomeHeaderCoupon;
import com.xiaomi.view.type2.widget.HomeHorizontalRadiusImageListView;
import com.xiaomi.view.type2.widget.HomeHorizontalRecyclerGoodsView;
import com.xiaomi.view.type2.widget.HomeHorizontalRecyclerView;
import com.xiaomi.view.type2.widget.HomeHorizontalSrcollView;
import com.xiaomi.view.type2.widget.HomeLabelView;
import com.xiaomi.view.type2.widget.HomeLeft2RectRight1Rect;
import com.xiaomi.view.type2.widget.HomeLeftRectRightTextMoreView;
import com.xiaomi.view.type2.widget.HomeListOneType11View;
import com.xiaomi.view.type2.widget.HomeListOneType13View;
import com.xiaomi.view.type2.widget.HomeListOneType6View;
import com.xiaomi.view.type2.widget.HomeListOneType8View;
import com.xiaomi.view.type2.widget.HomeListOneView;
import com.xiaomi.view.type2.widget.HomeListThreeType4View;
import com.xiaomi.view.type2.widget.HomeListTwoType14View;
import com.xiaomi.view.type2.widget.HomeListTwoType7View;
import com.xiaomi.view.type2.widget.HomeLuckyDrawView;
import com.xiaomi.view.type2.widget.HomeMinifyGalleryView;
import com.xiaomi.view.type2.widget.HomeNewRedPacketEntrance;
import com.xiaomi.view.type2.widget.HomeNewTitleView;
import com.xiaomi.view.type2.widget.HomeNotifyView;
import com.xiaomi.view.type2.widget.HomeNotifyView2;
import com.xiaomi.view.type2.widget.HomePanicBuyView2;
import com.xiaomi.view.type2.widget.HomeProduct2ItemContainerView;
import com.xiaomi.view.type2.widget.HomeProduct2Type4ContainerView;
import com.xiaomi.view.type2.widget.HomeProduct2Type6ContainerView;
import com.xiaomi.view.type2.widget.HomeProduct3Type1ContainerView;
import com.xiaomi.view.type2.widget.HomeProduct3Type2ContainerView;
import com.xiaomi.view.type2.widget.HomeProductBigView;
import com.xiaomi.view.type2.widget.HomeProductOneRowView;
import com.xiaomi.view.type2.widget.HomeProductSaleView;
import com.xiaomi.view.type2.widget.HomeProductStarView;
import com.xiaomi.view.type2.widget.HomeProducts2ItemView;
import com.xiaomi.view.type2.widget.HomeProducts3ItemView;
import com.xiaomi.view.type2.widget.HomeRecommendView;
import com.xiaomi.view.type2.widget.HomeSecKillView;
import com.xiaomi.view.type2.widget.HomeSettingTitleView;
import com.xiaomi.view.type.widget.HomeShadowBottomView;
import com.xiaomi.view.type.widget.HomeShadowTopVIew;
import com.xiaomi.view.type2.widget.HomeSquareLeftImageRightTextView;
import com.xiaomi.view.type2.widget.HomeSquareLeftTextRightImageView;
import com.xiaomi.view.type2.widget.HomeStarItemView;
import com.xiaomi.view.type2.widget.HomeTabHorizontalRecyclerView;
import com.xiaomi.view.type2.widget.HomeThreeRowTextView;
import com.xiaomi.view.type2.widget.HomeTimeCountDownBigView;
import com.xiaomi.view.type2.widget.HomeTimeCountDownView;
import com.xiaomi.view.type2.widget.HomeTitleView1;
import com.xiaomi.view.type2.widget.HomeVideoView;
import com.xiaomi.view.type2.widget.HomeVideoView3;
import com.xiaomi.view.type2.widget.HomeVideoView4;
import com.xiaomi.view.type2.widget.HomeVideoView5;
import com.xiaomi.view.type2.widget.HomeVideoView6;
import com.xiaomi.view.type2.widget.LuckyCouponImgView;
import com.xiaomi.view.type2.widget.UserEnterItemView;
import com.xiaomi.view.type2.widget.hd.HDHorizontalRecyclerGoodsView2;
import com.xiaomi.view.type2.widget.hd.HDHorizontalRecyclerView;
import com.xiaomi.view.type2.widget.hd.HDHorizontalTabViewPager;
import com.xiaomi.view.type2.widget.hd.HDHorizontalViewPager;
import com.xiaomi.view.type2.widget.hd.HDHorizontalViewPagerNoTCP;
import com.xiaomi.view.type2.widget.hd.HDListOneType14View;
import com.xiaomi.view.type2.widget.hd.HDListTwoType13View;
import com.xiaomi.view.type2.widget.hd.HDSaleItemView;
import com.xiaomi.view.type2.widget.hd.HDVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state beyond the key-to-class map, so each new builder creates its own map, and each
 * build() call yields a new handler with new delegate instances.
 */
public class ViewTypeHandlerBuilder {

    /**
     * Returns a MultiTypeItemHandler typed as IItemHandler, so callers such as ViewTypeHelper see
     * only the interface when they add it to an adapter.
     */
    public IItemHandler build() {
        MultiTypeItemHandler handler = new MultiTypeItemHandler(new ITypeGetter(){
            @Override
            public String getType(Object item) {
                // Only a HomeSection carries a type. Its mViewType is returned unchanged, with no
                // trimming or case change, so it is the raw string paired with the keys registered
                // below. Any other object, and null, gets a null type.
                if(item != null && item instanceof HomeSection) {
                    return ((HomeSection) item).mViewType;
                }
                return null;
            }
        });
        // HashMap iteration has no fixed order. Every key is distinct, though, and none is reused
        // by the explicit registrations below, so each key is registered exactly once per build.
        for(Map.Entry<String, Class<? extends View>> entry : mViewTypeClassMap.entrySet()) {
            // Each key gets its own delegate instance even when two keys map to the same View
            // class, as "home_title" and "title_more" both do with HomeTitleView1.
            handler.addViewTypeDelegate(entry.getKey(), new ReflectionViewDelegate(entry.getValue()));
        }

        // These list-one types share ListOneTypeViewDelegate and differ only in the two integer
        // arguments, for example 3 and 2 for "list_one_type1" against 16 and 9 for
        // "list_one_type10". A further variant needs its own key and pair here, not a map entry.
        handler.addViewTypeDelegate("list_one_type1", new ListOneTypeViewDelegate(3, 2));
        handler.addViewTypeDelegate("list_one_type9", new ListOneTypeViewDelegate(1, 1));
        handler.addViewTypeDelegate("list_one_type10", new ListOneTypeViewDelegate(16, 9));
        handler.addViewTypeDelegate("list_one_type12", new ListOneTypeViewDelegate(2, 1));
        // ListTwoTypeTPViewDelegate takes three integers per key. "list_two_type2" and
        // "list_two_type3" pass the same values with the first two swapped (3,6,4 against 6,3,4),
        // so argument order matters when adding a variant.
        handler.addViewTypeDelegate("list_two_type2", new ListTwoTypeTPViewDelegate(3,6,4));
        handler.addViewTypeDelegate("list_two_type3", new ListTwoTypeTPViewDelegate(6,3,4));
        handler.addViewTypeDelegate("list_two_type5", new ListTwoTypeTPViewDelegate(16,16,9));
        handler.addViewTypeDelegate("list_two_type9", new ListTwoTypeTPViewDelegate(1,1,1));
        handler.addViewTypeDelegate("list_two_type10", new ListTwoTypeTPViewDelegate(2,1,1));
        handler.addViewTypeDelegate("list_two_type11", new ListTwoTypeTPViewDelegate(1,2,1));
        // The TCP delegate is registered for only two keys, "list_two_type1" and
        // "list_two_type12". It is kept apart from the TP delegate above even though both take
        // three integers.
        handler.addViewTypeDelegate("list_two_type1", new ListTwoTypeTCPViewDelegate(1,1,1));
        handler.addViewTypeDelegate("list_two_type12", new ListTwoTypeTCPViewDelegate(3,3,2));
        // This key differs from the map's "horizontal_recycler_list_goods" and
        // "horizontal_recycler_list_goods2" only by its suffix, yet the three strings are bound to
        // unrelated delegates.
        handler.addViewTypeDelegate("horizontal_recycler_list_goods_3_2", new HorizontalRecyclerGoodsViewDelegate());
        // Both horizontal_scroll_viewpager keys use the same delegate class and differ only in the
        // boolean passed to it: false here, true for the "_pic" key. The numbered viewpager2 to
        // viewpager4 keys are separate map entries.
        handler.addViewTypeDelegate("horizontal_scroll_viewpager", new HorizontalTabViewPagerDelegate(false));
        handler.addViewTypeDelegate("horizontal_scroll_viewpager_pic", new HorizontalTabViewPagerDelegate(true));
        return handler;
    }

    /**
     * Key-to-View-class table, filled by the instance initializer of an anonymous HashMap
     * subclass. As a field initializer it runs during construction, before build() can read it. A
     * key put twice would keep only the later class, and each key string below appears once.
     */
    private Map<String, Class<? extends View>> mViewTypeClassMap = new HashMap<String, Class<? extends View>>(){
        {
            // The first eight entries use classes from the hd widget subpackage. HDSaleItemView,
            // further down, is the only other hd class.
            put("horizontal_recycler_list_goods2", HDHorizontalRecyclerGoodsView2.class);
            put("horizontal_recycler_list_item2", HDHorizontalRecyclerView.class);
            put("horizontal_scroll_viewpager2", HDHorizontalViewPagerNoTCP.class);
            put("horizontal_scroll_viewpager3", HDHorizontalViewPager.class);
            put("horizontal_scroll_viewpager4", HDHorizontalTabViewPager.class);
            put("list_one_type14", HDListOneType14View.class);
            put("list_one_video2", HDVideoView.class);
            put("list_two_type13",HDListTwoType13View.class);
            put("activity_subscribe", HomeActiveSubscribeView.class);
            put("list_horizontal_coupon_11_11", HomeCouponView_11_11.class);
            put("list_action_title", HomeActionTitleView.class);
            put("banner", HomeBannerView.class);
            put("list_countdown", HomeTimeCountDownView.class);
            put("list_countdown_big", HomeTimeCountDownBigView.class);
            put("divider_line", HomeDividerLine.class);
            put("gallery_custom", HomeGalleryCustomView.class);
            put("home_title", HomeTitleView1.class);
            put("horizontal_list_item_radius", HomeHorizontalRadiusImageListView.class);
            put("horizontal_recycler_list_goods", HomeHorizontalRecyclerGoodsView.class);
            put("horizontal_recycler_list_item", HomeHorizontalRecyclerView.class);
            put("horizontal_scroll_view", HomeHorizontalSrcollView.class);
            put("list_one_type2", HomeSquareLeftImageRightTextView.class);
            put("list_one_type3", HomeSquareLeftTextRightImageView.class);
            put("cells_new", HomeStarItemView.class);
            put("list_comment_new", HomeMinifyGalleryView.class);
            put("list_label", HomeLabelView.class);
            put("list_normal", HomeProducts3ItemView.class);
            put("list_normal1", HomeProductStarView.class);
            put("list_normal2", HomeProducts2ItemView.class);
            put("recommend_list1", HomeProductSaleView.class);
            put("list_one", HomeListOneView.class);
            put("list_product_one", HomeProductBigView.class);
            put("list_one_row", HomeProductOneRowView.class);
            put("list_one_type11", HomeListOneType11View.class);
            put("list_one_type13", HomeListOneType13View.class);
            put("list_one_type4", HomeLeftRectRightTextMoreView.class);
            put("list_one_type5", HomeThreeRowTextView.class);
            put("list_one_type6", HomeListOneType6View.class);
            put("list_one_type7", HomeBannerThreeRowTextView.class);
            put("list_one_type8", HomeListOneType8View.class);
            put("list_recommend", HomeRecommendView.class);
            put("list_three_type1", HomeProduct3Type1ContainerView.class);
            put("list_three_type2", HomeProduct3Type2ContainerView.class);
            put("list_three_type4", HomeListThreeType4View.class);
            put("list_two", HomeProduct2ItemContainerView.class);
            put("list_two_type4", HomeProduct2Type4ContainerView.class);
            put("list_two_type6", HomeProduct2Type6ContainerView.class);
            put("list_two_type7", HomeListTwoType7View.class);
            put("list_two_type14", HomeListTwoType14View.class);
            put("new_home_title", HomeNewTitleView.class);
            put("list_broadcast", HomeNotifyView.class);
            put("list_broadcast2", HomeNotifyView2.class);
            put("setting_title", HomeSettingTitleView.class);
            // Both shadow entries take their classes from the com.xiaomi.view.type.widget package
            // rather than type2, as the imports show.
            put("shadow_bottom", HomeShadowBottomView.class);
            put("shadow_top", HomeShadowTopVIew.class);
            put("horizontal_tab_recycler_list_item", HomeTabHorizontalRecyclerView.class);
            put("list_three_type3", HomeLeft2RectRight1Rect.class);
            // Second key for HomeTitleView1, already used by "home_title". The two keys share a
            // class but not a delegate instance.
            put("title_more",HomeTitleView1.class);
            put("usercenter_enter_item", UserEnterItemView.class);
            put("list_one_video", HomeVideoView.class);
            put("list_header_coupon", HomeHeaderCoupon.class);
            put("list_hd_on_sale", HDSaleItemView.class);
            put("list_one_video3", HomeVideoView3.class);
            put("list_one_video4", HomeVideoView4.class);
            put("list_one_video5", HomeVideoView5.class);
            put("list_one_video6", HomeVideoView6.class);
            put("lucky_draw_type", HomeLuckyDrawView.class);
            // LuckyCouponImgView also serves "lucky_coupon_img" further down, so a change to this
            // class affects both keys.
            put("lucky_lottery_img", LuckyCouponImgView.class);
            put("secbuy_countdown_title_v2", HomePanicBuyView2.class);
            put("list_seckill", HomeSecKillView.class);
            put("lucky_coupon_img", LuckyCouponImgView.class);
            put("list_new_red_packet", HomeNewRedPacketEntrance.class);
        }
    };
}
