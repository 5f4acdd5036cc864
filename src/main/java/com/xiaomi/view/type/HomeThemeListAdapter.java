/*
 * Turns a list of home-page sections into list rows: each section's mViewType string picks a
 * widget class that newView builds and, for most types, draws once, and bindView later binds the
 * section to IHomeItemView rows and records exposure through ExposeHelper. Before data is added,
 * updateAdapter expands aggregate feed sections into top, card and bottom rows and gives each
 * position a recycling view type from a key built from the section, so rows share a type only when
 * their built layout can be reused. updateViewTypeCount extends that position table for appended
 * pages. Listeners, an observable, a response timestamp and a finish flag are stored by setters
 * and handed to widgets only when they are built, so they must be set before the rows that need
 * them are created.
 */
package com.xiaomi.view.type;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.collection.SparseArrayCompat;

import com.xiaomi.shop2.adapter.ArraysAdapter;
import com.xiaomi.shop2.io.http.BasePageUIController;
import com.xiaomi.shop2.util.ExposeHelper;
import com.xiaomi.shop2.util.ScreenInfo;
import com.xiaomi.view.type.model.HomeAction;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.model.HomeSectionBody;
import com.xiaomi.view.type.model.HomeSectionItem;
import com.xiaomi.view.type.model.MainDataBean;
import com.xiaomi.view.type.utils.GifCacheHelper;
import com.xiaomi.view.type2.utils.VideoPlayerUICallCenter;
import com.xiaomi.view.type.widget.GalleryCustomIndicatorView;
import com.xiaomi.view.type.widget.GoodsPubOneView;
import com.xiaomi.view.type.widget.GoodsPubTwoView;
import com.xiaomi.view.type.widget.HomeActionTitleView;
import com.xiaomi.view.type.widget.HomeActiveSubscribeView;
import com.xiaomi.view.type.widget.HomeAnimateGallery;
import com.xiaomi.view.type.widget.HomeBannerThreeRowTextView;
import com.xiaomi.view.type.widget.HomeBannerView;
import com.xiaomi.view.type.widget.HomeCouponView_11_11;
import com.xiaomi.view.type.widget.HomeDiscoveryBigView;
import com.xiaomi.view.type.widget.HomeDiscoverySmallView;
import com.xiaomi.view.type.widget.HomeDividerLine;
import com.xiaomi.view.type.widget.HomeGalleryCustomView;
import com.xiaomi.view.type.widget.HomeHeaderCoupon;
import com.xiaomi.view.type.widget.HomeHorizontalRadiusImageListView;
import com.xiaomi.view.type.widget.HomeHorizontalRecyclerGoodsView;
import com.xiaomi.view.type.widget.HomeHorizontalRecyclerView;
import com.xiaomi.view.type.widget.HomeHorizontalSrcollView;
import com.xiaomi.view.type.widget.HomeHorizontalTabViewPager;
import com.xiaomi.view.type.widget.HomeHotPopupImgView;
import com.xiaomi.view.type.widget.HomeLabelView;
import com.xiaomi.view.type.widget.HomeLeftRectRightTextMoreView;
import com.xiaomi.view.type.widget.HomeListFourType3View;
import com.xiaomi.view.type.widget.HomeListOneType11View;
import com.xiaomi.view.type.widget.HomeListOneType13View;
import com.xiaomi.view.type.widget.HomeListOneType15View;
import com.xiaomi.view.type.widget.HomeListOneType16View;
import com.xiaomi.view.type.widget.HomeListOneType1View;
import com.xiaomi.view.type.widget.HomeListOneType6View;
import com.xiaomi.view.type.widget.HomeListOneType8View;
import com.xiaomi.view.type.widget.HomeListOneView;
import com.xiaomi.view.type.widget.HomeListThreeType2View;
import com.xiaomi.view.type.widget.HomeListThreeType4View;
import com.xiaomi.view.type.widget.HomeListTwoType14View;
import com.xiaomi.view.type.widget.HomeListTwoType7View;
import com.xiaomi.view.type.widget.HomeListTwoTypeTCPView;
import com.xiaomi.view.type.widget.HomeListTwoTypeTPView;
import com.xiaomi.view.type.widget.HomeLuckyDrawView;
import com.xiaomi.view.type.widget.HomeMinifyGalleryView;
import com.xiaomi.view.type.widget.HomeNewPeopleView;
import com.xiaomi.view.type.widget.HomeNewRedPacketDraw;
import com.xiaomi.view.type.widget.HomeNewRedPacketEntrance;
import com.xiaomi.view.type.widget.HomeNewTitleView;
import com.xiaomi.view.type.widget.HomeNotifyView;
import com.xiaomi.view.type.widget.HomeNotifyView2;
import com.xiaomi.view.type.widget.HomePanicBuyView2;
import com.xiaomi.view.type.widget.HomePrePayView;
import com.xiaomi.view.type.widget.HomeProduct2ItemContainerView;
import com.xiaomi.view.type.widget.HomeProduct2Type4ContainerView;
import com.xiaomi.view.type.widget.HomeProduct2Type6ContainerView;
import com.xiaomi.view.type.widget.HomeProduct3Type1ContainerView;
import com.xiaomi.view.type.widget.HomeProductBigView;
import com.xiaomi.view.type.widget.HomeProductOneRowView;
import com.xiaomi.view.type.widget.HomeProductSaleView;
import com.xiaomi.view.type.widget.HomeProductStarView;
import com.xiaomi.view.type.widget.HomeProducts2ItemView;
import com.xiaomi.view.type.widget.HomeProducts3ItemView;
import com.xiaomi.view.type.widget.HomeProgressGoodsView;
import com.xiaomi.view.type.widget.HomeRecommendView;
import com.xiaomi.view.type.widget.HomeSecKillView;
import com.xiaomi.view.type.widget.HomeSettingTitleView;
import com.xiaomi.view.type.widget.HomeShadowBottomView;
import com.xiaomi.view.type.widget.HomeShadowTopVIew;
import com.xiaomi.view.type.widget.HomeShareDrawView;
import com.xiaomi.view.type.widget.HomeShareView;
import com.xiaomi.view.type.widget.HomeShareViewV2;
import com.xiaomi.view.type.widget.HomeShortVideoView;
import com.xiaomi.view.type.widget.HomeSquareLeftImageRightTextView;
import com.xiaomi.view.type.widget.HomeSquareLeftTextRightImageView;
import com.xiaomi.view.type.widget.HomeStarAutoFillItem;
import com.xiaomi.view.type.widget.HomeStarItemView;
import com.xiaomi.view.type.widget.HomeTabHorizontalRecyclerView;
import com.xiaomi.view.type.widget.HomeThemeItemClick;
import com.xiaomi.view.type.widget.HomeThreeRowTextView;
import com.xiaomi.view.type.widget.HomeTimeCountDownBigView;
import com.xiaomi.view.type.widget.HomeTimeCountDownView;
import com.xiaomi.view.type.widget.HomeTitleView1;
import com.xiaomi.view.type.widget.HomeVideoImageView;
import com.xiaomi.view.type.widget.HomeVideoView;
import com.xiaomi.view.type.widget.HomeVideoView3;
import com.xiaomi.view.type.widget.HomeVideoView5;
import com.xiaomi.view.type.widget.HomeVideoView6;
import com.xiaomi.view.type.widget.HorizontalScrollViewType2;
import com.xiaomi.view.type.widget.HorizontalTabProductListView;
import com.xiaomi.view.type.widget.IHomeItemView;
import com.xiaomi.view.type.widget.ListBuyGroup;
import com.xiaomi.view.type.widget.LuckyCouponImgView;
import com.xiaomi.view.type.widget.LuckyCouponTimeView;
import com.xiaomi.view.type.widget.NavigationScrollTextView;
import com.xiaomi.view.type.widget.NewCustomerRedPacketView;
import com.xiaomi.view.type.widget.NewUserGiftView;
import com.xiaomi.view.type.widget.NewUserView;
import com.xiaomi.view.type.widget.RankViewForMulti;
import com.xiaomi.view.type.widget.RankViewForSingle;
import com.xiaomi.view.type.widget.UserEnterItemView;
import com.xiaomi.view.type.widget.coindraw.CoinDrawView;
import com.xiaomi.view.type.widget.content.HomeContentView;
import com.xiaomi.view.type.widget.content.feed.HomeContentFeedView;
import com.xiaomi.view.type.widget.hd.HDHorizontalRecyclerGoodsView2;
import com.xiaomi.view.type.widget.hd.HDHorizontalRecyclerView;
import com.xiaomi.view.type.widget.hd.HDHorizontalTabViewPager;
import com.xiaomi.view.type.widget.hd.HDHorizontalViewPager;
import com.xiaomi.view.type.widget.hd.HDHorizontalViewPagerNoTCP;
import com.xiaomi.view.type.widget.hd.HDListOneType14View;
import com.xiaomi.view.type.widget.hd.HDListTwoType13View;
import com.xiaomi.view.type.widget.hd.HDSaleItemView;
import com.xiaomi.view.type.widget.hd.HDVideoView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are typed from position tables filled in updateAdapter and updateViewTypeCount, not from
 * the section at the moment getItemViewType runs, so those tables must stay in step with the item
 * list.
 */
public class HomeThemeListAdapter extends ArraysAdapter<HomeSection> implements BasePageUIController.UIControllerAdapter {
	private static final String TAG = "HomeThemeListAdapter";
	/**
	 * One buffer shared by every instance and cleared at the start of each getCurrentItemId call,
	 * so key building must not run on two threads at once.
	 */
	private static final StringBuilder sStringBuilder = new StringBuilder();
	
	/**
	 * Maps a key from getCurrentItemId to the view-type index first handed out for it; replaced
	 * with a fresh map on each updateAdapter.
	 */
	private HashMap<String, Integer> mItemIdViewTypeMaps = new HashMap<String, Integer>();
	/**
	 * Maps adapter position to view-type index, filled for positions 0, 1, 2 and onward without
	 * gaps, so its size also counts the positions already typed.
	 */
	private SparseArrayCompat<Integer> mItemPositionViewTypeMaps = new SparseArrayCompat<Integer>();
	/**
	 * Next unused view-type index; it grows by one for every key not seen since the last
	 * updateAdapter.
	 */
	private int mItemViewTypeIndex;

	/**
	 * In this class it is handed only to auto-fill rows, and only when they are created.
	 */
	protected HomeSectionClickListener mHomeSectionListener;
	private ViewCreateListener mViewCreateListener;
	private OnViewNewListener mOnViewNewListener;
	protected String mExposeTag;
	/**
	 * True by default, so bindView uploads exposure at once; when false, exposure is queued under
	 * mExposeTag, and nothing is recorded if no tag is set.
	 */
	protected boolean mRealTimeUplaodExposeLog = true;
	/**
	 * Millisecond stamp passed to countdown, seckill, coupon, prepay and new-people views when
	 * they are built; it stays 0 until updateResponseLocalTime or updateViewTypeCount runs.
	 */
	private long currentResponseTime = 0;
	/**
	 * Set once a list_one_video3 or list_one_video5 row is built and not cleared anywhere in this
	 * class; it gates playAvailableVideoOnScrollIdle.
	 */
	private boolean mHasVideoItemView = false;
	/**
	 * Created with the adapter and never replaced; bindView applies it to each section just before
	 * the row is bound.
	 */
	private WebPURLHelper mWebPURLHelper = new WebPURLHelper();
	private OnLoginListener mLoginListener;
	private OnInnerScrollListener mInnerScrollListener;

	/**
	 * Passed to gallery_custom views when they are built; onDestory sets it to null, so galleries
	 * built after that receive null.
	 */
	public FragmentVisibilityObservable observable;

  /**
   * False until enableFinishActivity runs; it is read when new-people red packet and gift views
   * are created, so only views built after that call see true.
   */
  private boolean mCanFinishActivity;

	/**
	 * Call when a response arrives and before its rows are built, because the time-based views
	 * copy the stamp only in their constructors.
	 */
	public void updateResponseLocalTime() {
		currentResponseTime = System.currentTimeMillis();
	}

	public HomeThemeListAdapter(Context context) {
		super(context);
		setInnerScrollListener(null);
	}
	
	/**
	 * Set this before auto-fill rows are created; rows built earlier keep whatever listener
	 * existed then.
	 */
	public void setHomeSectionClickListener(HomeSectionClickListener listener) {
		mHomeSectionListener = listener;
	}
	
	public void setViewCreateListener(ViewCreateListener listener){
		mViewCreateListener = listener;
	}
	
	public void setLoginListener(OnLoginListener listener){
		this.mLoginListener = listener;
	}
	
	public void setInnerScrollListener(OnInnerScrollListener listener) {
		this.mInnerScrollListener = listener;
	}
	
	/**
	 * Public route to newView for callers that build a row outside list recycling; bindView does
	 * not follow, so nothing is bound or exposed.
	 */
	public View apiNewView(int position, HomeSection section, ViewGroup parent){
		return this.newView(position, section, parent);
	}
	
	/**
	 * Picks the widget by an exact match on mViewType in one if-else chain, builds it and, for
	 * most types, calls draw(section) once. Unknown or null types fall through to an empty View of
	 * zero minimum height, which keeps the row count intact without showing anything.
	 */
	@Override
	protected View newView(int position,final HomeSection section, ViewGroup parent) {
		View view = null;
		final String viewType = section.mViewType;
        // The three feed row types come only from preHandleContentFeedData, which splits one
        // single_aggregate_feed section into them.
        if (TextUtils.equals("single_aggregate_feed_top", viewType)){
			view = new HomeContentFeedView.TopTitleView(getContext());
			((HomeContentFeedView.TopTitleView)view).draw(section);
		}else if (TextUtils.equals("single_aggregate_feed_card", viewType)){
			view =new HomeContentFeedView.ContentView(getContext());
			((HomeContentFeedView.ContentView)view).draw(section);
		}else if (TextUtils.equals("single_aggregate_feed_bottom", viewType)){
			view =new HomeContentFeedView.BottomView(getContext());
			((HomeContentFeedView.BottomView)view).draw(section);
		}else if (TextUtils.equals("single_aggregate", viewType)){
			view =new HomeContentView(getContext());
			((HomeContentView)view).draw(section);
		}else if (TextUtils.equals("cells_short_video",viewType)){
			view = new HomeShortVideoView(getContext());
			((HomeShortVideoView)view).draw(section);
		}else if (TextUtils.equals("activity_sale_and_progress_view",viewType) || TextUtils.equals("activity_sale_and_progress_card_view",viewType)){
			view = new HomeProgressGoodsView(getContext());
			((HomeProgressGoodsView)view).draw(section);
		}else if (TextUtils.equals("banner", viewType)) {
			view= new HomeBannerView(getContext());
			((HomeBannerView)view).draw(section);
		}else if (TextUtils.equals("home_title", viewType)
				|| TextUtils.equals("title_more", viewType)
				){			
			view= new HomeTitleView1(getContext());
			((HomeTitleView1)view).draw(section);
		}else if (TextUtils.equals("list_normal", viewType)) {
			view= new HomeProducts3ItemView(getContext());
			((HomeProducts3ItemView)view).draw(section);
		}else if (TextUtils.equals("list_normal1", viewType)) {
			view= new HomeProductStarView(getContext());
			((HomeProductStarView)view).draw(section);
		}else if (TextUtils.equals("list_normal2", viewType)) {
			view= new HomeProducts2ItemView(getContext());
			((HomeProducts2ItemView)view).draw(section);
		}else if (TextUtils.equals("cells_auto_fill", viewType)
				||TextUtils.equals("cells_auto_fill_update", viewType)
				) {
			// Both auto-fill names build the same widget. For plain cells_auto_fill the layout
			// drawn here depends on the section's geometry, which is why getCurrentItemId gives
			// each distinct geometry its own view type.
			HomeStarAutoFillItem homeStarAutoFillItem = new HomeStarAutoFillItem(getContext());
			// The row is tagged with this adapter, and the click listener is attached only when
			// one has been set.
			homeStarAutoFillItem.setTag(this);
			if (mHomeSectionListener != null) {
				homeStarAutoFillItem.setHomeSectionClickListener(mHomeSectionListener);
			}
			homeStarAutoFillItem.draw(section);
			view = homeStarAutoFillItem;
		}else if (TextUtils.equals("setting_title", viewType)) {
			view = new HomeSettingTitleView(getContext());
			((HomeSettingTitleView)view).draw(section);
		}else if (TextUtils.equals("list_recommend", viewType)) {
			view = new HomeRecommendView(getContext());
			((HomeRecommendView)view).draw(section);
		}else if (TextUtils.equals("cells_new", viewType)) {
			view =new HomeStarItemView(getContext());
			((HomeStarItemView)view).draw(section);
		}else if (TextUtils.equals("list_one", viewType)) {
			view =new HomeListOneView(getContext());
			((HomeListOneView)view).draw(section);
		}else if (TextUtils.equals("list_comment_new", viewType)) {
			view = new HomeMinifyGalleryView(getContext());
			((HomeMinifyGalleryView)view).draw(section);
		}else if (TextUtils.equals("shadow_bottom", viewType)) {
			// Shadow, divider, recommend_list1, eco pub, rank and animated gallery rows are built
			// without draw; section content can reach them only through bindView.
			view =new HomeShadowBottomView(getContext());
		}else if (TextUtils.equals("usercenter_enter_item", viewType)) {
			// Whether a separator shows is decided here from the next section and passed to the
			// constructor; the adapter does not recompute it in bindView.
			boolean isShowLine = this.checkShowLine(section, position);
			view = new UserEnterItemView(getContext(),isShowLine);
		}else if (TextUtils.equals("shadow_top", viewType)) {
			view =new HomeShadowTopVIew(getContext());
		}else if (TextUtils.equals("shadow_bottom", viewType)) {
			view =new HomeShadowBottomView(getContext());
		}else if (TextUtils.equals("recommend_list1", viewType)) {
			view = new HomeProductSaleView(getContext());
		}else if (TextUtils.equals("list_broadcast", viewType)){
			view = new HomeNotifyView(getContext());
			((HomeNotifyView)view).draw(section);			
		}else if (TextUtils.equals("list_broadcast2", viewType)){
			view = new HomeNotifyView2(getContext());
			((HomeNotifyView2)view).draw(section);			
		}else if (TextUtils.equals("list_two", viewType)) {
			view =new HomeProduct2ItemContainerView(getContext());
			((HomeProduct2ItemContainerView)view).draw(section);
		}else if (TextUtils.equals("list_product_one", viewType)) {
			view =new HomeProductBigView(getContext());
			((HomeProductBigView)view).draw(section);
		}else if (TextUtils.equals("new_home_title", viewType)) {
			view =new HomeNewTitleView(getContext());
			((HomeNewTitleView)view).draw(section);
		}else if (TextUtils.equals("list_one_row", viewType)) {
			view =new HomeProductOneRowView(getContext());
			((HomeProductOneRowView)view).draw(section);
		}else if (TextUtils.equals("list_one_type2", viewType)) {
			view =new HomeSquareLeftImageRightTextView(getContext());
			((HomeSquareLeftImageRightTextView)view).draw(section);
		}else if (TextUtils.equals("list_one_type3", viewType)) {
			view =new HomeSquareLeftTextRightImageView(getContext());
			((HomeSquareLeftTextRightImageView)view).draw(section);
		}else if (TextUtils.equals("list_one_type6", viewType)) {
			view =new HomeListOneType6View(getContext());
			((HomeListOneType6View)view).draw(section);
		}else if (TextUtils.equals("list_one_type8", viewType)) {
			view =new HomeListOneType8View(getContext());
			((HomeListOneType8View)view).draw(section);
		}else if (TextUtils.equals("list_three_type1", viewType)) {
			view =new HomeProduct3Type1ContainerView(getContext());
			((HomeProduct3Type1ContainerView)view).draw(section);
		}else if (TextUtils.equals("list_three_type2", viewType)) {
			view =new HomeListThreeType2View(getContext());
			((HomeListThreeType2View)view).draw(section);
		}else if (TextUtils.equals("list_one_type4", viewType)) {
			view =new HomeLeftRectRightTextMoreView(getContext());
			((HomeLeftRectRightTextMoreView)view).draw(section);
		}else if (TextUtils.equals("list_one_type5", viewType)) {
			view =new HomeThreeRowTextView(getContext());
			((HomeThreeRowTextView)view).draw(section);
		}else if (TextUtils.equals("list_one_type7", viewType)) {
			view =new HomeBannerThreeRowTextView(getContext());
			((HomeBannerThreeRowTextView)view).draw(section);
		}else if (TextUtils.equals("list_label", viewType)) {
			view =new HomeLabelView(getContext());
			((HomeLabelView)view).draw(section);
		}else if (TextUtils.equals("divider_line", viewType)) {
			view =new HomeDividerLine(getContext());
		}else if (TextUtils.equals("list_action_title", viewType)) {
			view =new HomeActionTitleView(getContext());
			((HomeActionTitleView)view).draw(section);
		}else if (TextUtils.equals("list_one_type1", viewType)) {
			// Four list_one types share this class and differ only in the two integers given to
			// its constructor; the list_two TP and TCP types below follow the same pattern with
			// three integers.
			view =new HomeListOneType1View(getContext(),3,2);
			((HomeListOneType1View)view).draw(section);
		}else if (TextUtils.equals("list_one_type9", viewType)) {
			view =new HomeListOneType1View(getContext(),1,1);
			((HomeListOneType1View)view).draw(section);
		}else if (TextUtils.equals("list_one_type10", viewType)) {
			view =new HomeListOneType1View(getContext(),16,9);
			((HomeListOneType1View)view).draw(section);
		}else if (TextUtils.equals("list_one_type11", viewType)) {
			view =new HomeListOneType11View(getContext());
			((HomeListOneType11View)view).draw(section);
		}else if (TextUtils.equals("list_one_type12", viewType)) {
			view =new HomeListOneType1View(getContext(),2,1);
			((HomeListOneType1View)view).draw(section);
		}else if (TextUtils.equals("list_one_type13", viewType)) {
			view =new HomeListOneType13View(getContext());
			((HomeListOneType13View)view).draw(section);
		}else if (TextUtils.equals("list_two_type1", viewType)) {
			view =new HomeListTwoTypeTCPView(getContext(),1,1,1);
			((HomeListTwoTypeTCPView)view).draw(section);
		}else if (TextUtils.equals("list_two_type2", viewType)) {
			view =new HomeListTwoTypeTPView(getContext(),3,6,4);
			((HomeListTwoTypeTPView)view).draw(section);
		}else if (TextUtils.equals("list_two_type3", viewType)) {
			view =new HomeListTwoTypeTPView(getContext(),6,3,4);
			((HomeListTwoTypeTPView)view).draw(section);
		}else if (TextUtils.equals("list_two_type4", viewType)) {
			view =new HomeProduct2Type4ContainerView(getContext());
			((HomeProduct2Type4ContainerView)view).draw(section);
		}else if (TextUtils.equals("list_two_type5", viewType)) {
			view =new HomeListTwoTypeTPView(getContext(),16,16,9);
			((HomeListTwoTypeTPView)view).draw(section);
		}else if (TextUtils.equals("list_two_type6", viewType)) {
			view =new HomeProduct2Type6ContainerView(getContext());
			((HomeProduct2Type6ContainerView)view).draw(section);
		}else if (TextUtils.equals("list_two_type7", viewType)) {
			view =new HomeListTwoType7View(getContext());
			((HomeListTwoType7View)view).draw(section);
		}else if (TextUtils.equals("list_two_type9", viewType)) {
			view =new HomeListTwoTypeTPView(getContext(),1,1,1);
			((HomeListTwoTypeTPView)view).draw(section);
		}else if (TextUtils.equals("list_two_type10", viewType)) {
			view =new HomeListTwoTypeTPView(getContext(),2,1,1);
			((HomeListTwoTypeTPView)view).draw(section);
		}else if (TextUtils.equals("list_two_type11", viewType)) {
			view =new HomeListTwoTypeTPView(getContext(),1,2,1);
			((HomeListTwoTypeTPView)view).draw(section);
		}else if (TextUtils.equals("list_two_type12", viewType)) {
			view =new HomeListTwoTypeTCPView(getContext(),3,3,2);
			((HomeListTwoTypeTCPView)view).draw(section);
		}else if (TextUtils.equals("horizontal_scroll_view", viewType)) {
			view =new HomeHorizontalSrcollView(getContext());
			((HomeHorizontalSrcollView)view).draw(section);
		} else if (TextUtils.equals("horizontal_scroll_view2", viewType)) {
			view = new HorizontalScrollViewType2(getContext());
			((HorizontalScrollViewType2)view).draw(section);
		}else if (TextUtils.equals("horizontal_list_item_radius", viewType)) {
			view =new HomeHorizontalRadiusImageListView(getContext());
			((HomeHorizontalRadiusImageListView)view).draw(section);
		}else if (TextUtils.equals("horizontal_recycler_list_item", viewType)) {
			view =new HomeHorizontalRecyclerView(getContext());
			((HomeHorizontalRecyclerView)view).draw(section);
		}else if (TextUtils.equals("horizontal_tab_recycler_list_item", viewType)) {
			view =new HomeTabHorizontalRecyclerView(getContext());
			((HomeTabHorizontalRecyclerView)view).draw(section);
		}else if (TextUtils.equals("horizontal_recycler_list_goods", viewType)) {
			view =new HomeHorizontalRecyclerGoodsView(getContext());
			((HomeHorizontalRecyclerGoodsView)view).draw(section);
		} else if (TextUtils.equals("horizontal_recycler_list_goods_3_2", viewType)) {
			view = new HomeHorizontalRecyclerGoodsView(getContext());
			((HomeHorizontalRecyclerGoodsView) view).draw(section);
			// The multiply runs before the divide so the width keeps precision, and the height
			// truncates at each step: a 1000 px screen gives 612000 / 1080 = 566, then 566 / 3 =
			// 188, times 2 = 376.
			int width = ScreenInfo.getInstance().getScreenWidth() * 612 / 1080;
			// 3:2的宽高比
			((HomeHorizontalRecyclerGoodsView) view).setItemSize(width, width / 3 * 2);
		}else if (TextUtils.equals("list_one_video", viewType)) {
			view =new HomeVideoView(getContext());
			((HomeVideoView)view).draw(section);
		}else if (TextUtils.equals("horizontal_scroll_viewpager", viewType)) {
			// The two viewpager names differ only in the boolean passed to the constructor.
			view =new HomeHorizontalTabViewPager(getContext(),false);
			((HomeHorizontalTabViewPager)view).draw(section);
		}else if (TextUtils.equals("horizontal_scroll_viewpager_pic", viewType)) {
			view =new HomeHorizontalTabViewPager(getContext(),true);
			((HomeHorizontalTabViewPager)view).draw(section);
		}else if (TextUtils.equals("list_countdown", viewType)) {
			// Countdown views receive the stored response stamp, not the current time.
			view =new HomeTimeCountDownView(getContext(),currentResponseTime);
			((HomeTimeCountDownView)view).draw(section);
		}else if (TextUtils.equals("list_countdown_big", viewType)) {
			view =new HomeTimeCountDownBigView(getContext(),currentResponseTime);
			((HomeTimeCountDownBigView)view).draw(section);
		}else if (TextUtils.equals("list_one_type14", viewType)) {
			view =new HDListOneType14View(getContext());
			((HDListOneType14View)view).draw(section);
		}else if (TextUtils.equals("list_two_type13", viewType)) {
			view =new HDListTwoType13View(getContext());
			((HDListTwoType13View)view).draw(section);
		}else if (TextUtils.equals("list_one_video2", viewType)) {
			view =new HDVideoView(getContext());
			((HDVideoView)view).draw(section);
		}else if (TextUtils.equals("horizontal_recycler_list_goods2", viewType)) {
			view =new HDHorizontalRecyclerGoodsView2(getContext());
			((HDHorizontalRecyclerGoodsView2)view).draw(section);
		}else if (TextUtils.equals("horizontal_scroll_viewpager2", viewType)) {
			view =new HDHorizontalViewPagerNoTCP(getContext());
			((HDHorizontalViewPagerNoTCP)view).draw(section);
		}else if (TextUtils.equals("horizontal_scroll_viewpager3", viewType)) {
			view =new HDHorizontalViewPager(getContext());
			((HDHorizontalViewPager)view).draw(section);
		}else if (TextUtils.equals("horizontal_recycler_list_item2", viewType)) {
			view =new HDHorizontalRecyclerView(getContext());
			((HDHorizontalRecyclerView)view).draw(section);
		}else if (TextUtils.equals("lucky_draw_type", viewType)) {
			// Login-dependent widgets get whatever mLoginListener holds at this moment, which is
			// null if setLoginListener has not been called.
			view =new HomeLuckyDrawView(getContext(),mLoginListener);
			((HomeLuckyDrawView)view).draw(section);
		}else if (TextUtils.equals("lucky_lottery_img", viewType)) {
			view =new LuckyCouponImgView(getContext(),mLoginListener,currentResponseTime);
			((LuckyCouponImgView)view).draw(section);
		}else if (TextUtils.equals("list_share", viewType)
				||TextUtils.equals("list_share_android", viewType)) {
			view =new HomeShareView(getContext(),mLoginListener);
			((HomeShareView)view).draw(section);
		}else if (TextUtils.equals("horizontal_scroll_viewpager4", viewType)) {
			view =new HDHorizontalTabViewPager(getContext());
			((HDHorizontalTabViewPager)view).draw(section);
		}else if (TextUtils.equals("secbuy_countdown_title_v2", viewType)) {
			view =new HomePanicBuyView2(getContext());
			((HomePanicBuyView2)view).draw(section);
		}else if (TextUtils.equals("list_seckill", viewType)) {
			view =new HomeSecKillView(getContext(),currentResponseTime);
			((HomeSecKillView)view).draw(section);
		}else if (TextUtils.equals("gallery_custom", viewType)) {
			// getObservable returns the public field, so this is null before setObserver runs or
			// after onDestory.
			view =new HomeGalleryCustomView(getContext(),getObservable());
			((HomeGalleryCustomView)view).draw(section);
		}else if (TextUtils.equals("list_horizontal_coupon_11_11", viewType)) {
			view =new HomeCouponView_11_11(getContext(),mLoginListener);
			((HomeCouponView_11_11)view).draw(section);
		}else if (TextUtils.equals("list_one_video3", viewType)) {
			view =new HomeVideoView3(getContext());
			((HomeVideoView3)view).draw(section);
			// Only list_one_video3 and list_one_video5 raise the video flag; the other video types
			// do not.
			mHasVideoItemView = true;
		}else if (TextUtils.equals("list_one_video4", viewType)) {
			// A plain View is not an IHomeItemView, so bindView binds nothing to it but still
			// records exposure for its section.
			view =new View(getContext());
			view.setMinimumHeight(0);
		}else if (TextUtils.equals("list_one_video5", viewType)) {
			view =new HomeVideoView5(getContext());
			((HomeVideoView5)view).draw(section);
			mHasVideoItemView = true;
		}else if (TextUtils.equals("list_one_video6", viewType)) {
			view =new HomeVideoView6(getContext());
			((HomeVideoView6)view).draw(section);
		}else if (TextUtils.equals("list_header_coupon", viewType)) {
			view =new HomeHeaderCoupon(getContext(),currentResponseTime);
			((HomeHeaderCoupon)view).draw(section);
		}else if (TextUtils.equals("list_hd_on_sale", viewType)) {
			view =new HDSaleItemView(getContext());
			((HDSaleItemView)view).draw(section);
		}else if (TextUtils.equals("activity_subscribe", viewType)) {
			view =new HomeActiveSubscribeView(getContext(),mLoginListener);
			((HomeActiveSubscribeView)view).draw(section);
		}else if (TextUtils.equals("list_share_v2", viewType)) {
			view =new HomeShareViewV2(getContext());
			((HomeShareViewV2)view).draw(section);
		}else if (TextUtils.equals("share_lucky_draw", viewType)) {
			view =new HomeShareDrawView(getContext(),mLoginListener);
			((HomeShareDrawView)view).draw(section);
		}else if (TextUtils.equals("list_new_red_packet", viewType)) {
			view =new HomeNewRedPacketEntrance(getContext(),mLoginListener);
			((HomeNewRedPacketEntrance)view).draw(section);
		}else if (TextUtils.equals("list_new_red_packet_draw", viewType)) {
			view =new HomeNewRedPacketDraw(getContext(),mLoginListener);
			((HomeNewRedPacketDraw)view).draw(section);
		}else if (TextUtils.equals("list_prepay", viewType)) {
			view =new HomePrePayView(getContext(),currentResponseTime,mLoginListener);
			((HomePrePayView)view).draw(section);
		}else if (TextUtils.equals("list_eco_pub_1", viewType)) {
			view =new GoodsPubOneView(getContext());
		}else if (TextUtils.equals("list_eco_pub_2", viewType)) {
			view =new GoodsPubTwoView(getContext());
		}else if (TextUtils.equals("video_image_1_2", viewType)) {
			view =new HomeVideoImageView(getContext());
			((HomeVideoImageView)view).draw(section);
		}else if (TextUtils.equals("list_one_type15", viewType)) {
			view =new HomeListOneType15View(getContext());
			((HomeListOneType15View)view).draw(section);
		}else if (TextUtils.equals("list_one_type16", viewType)) {
			view =new HomeListOneType16View(getContext());
			((HomeListOneType16View)view).draw(section);
		}else if (TextUtils.equals("list_two_type14", viewType)) {
			view =new HomeListTwoType14View(getContext());
			((HomeListTwoType14View)view).draw(section);
		}else if (TextUtils.equals("list_three_type4", viewType)) {
			view =new HomeListThreeType4View(getContext());
			((HomeListThreeType4View)view).draw(section);
		}else if (TextUtils.equals("list_four_type3", viewType)) {
			view =new HomeListFourType3View(getContext());
			((HomeListFourType3View)view).draw(section);
		}else if (TextUtils.equals("horizontal_tab_recycler_list_item2", viewType)) {
			view =new HorizontalTabProductListView(getContext());
			((HorizontalTabProductListView)view).draw(section);
		}else if (TextUtils.equals("2row_one_top", viewType)) {
			view =new HomeDiscoveryBigView(getContext());
			((HomeDiscoveryBigView)view).draw(section);
		}else if (TextUtils.equals("2row_more_bottom", viewType)) {
			view =new HomeDiscoverySmallView(getContext());
			((HomeDiscoverySmallView)view).draw(section);
		}else if (TextUtils.equals("navigation_scroll_text", viewType)) {
			view =new NavigationScrollTextView(getContext());
			((NavigationScrollTextView)view).draw(section);
		}else if (TextUtils.equals("lucky_coupon_img", viewType)) {
			// Same widget and arguments as lucky_lottery_img.
			view =new LuckyCouponImgView(getContext(),mLoginListener,currentResponseTime);
			((LuckyCouponImgView)view).draw(section);
		}else if (TextUtils.equals("gallery_custom_indicator", viewType)) {
			view =new GalleryCustomIndicatorView(getContext());
			((GalleryCustomIndicatorView)view).draw(section);
		}else if (TextUtils.equals("list_buy_group", viewType)) {
			view =new ListBuyGroup(getContext(),mLoginListener);
			((ListBuyGroup)view).draw(section);
		}else if (TextUtils.equals("new_people_red_package", viewType)) {
			// mCanFinishActivity is copied now, so enableFinishActivity must run before this row
			// is created.
			view =new NewCustomerRedPacketView(getContext(),mLoginListener,mCanFinishActivity);
			((NewCustomerRedPacketView)view).draw(section);
		}else if (TextUtils.equals("new_people", viewType)) {
			view =new HomeNewPeopleView(getContext(),currentResponseTime);
			((HomeNewPeopleView)view).draw(section);
        }else if (TextUtils.equals("lucky_coupon_time", viewType)) {
			view =new LuckyCouponTimeView(getContext(),mLoginListener,currentResponseTime);
			((LuckyCouponTimeView)view).draw(section);
        }else if (TextUtils.equals("hot_popup_img",viewType)){
            view = new HomeHotPopupImgView(getContext());
            ((HomeHotPopupImgView)view).draw(section);
        }else if (TextUtils.equals("new_people_gift", viewType)) {
			view =new NewUserGiftView(getContext(),mLoginListener,mCanFinishActivity);
			((NewUserGiftView)view).draw(section);
		}else if (TextUtils.equals("coin_draw", viewType)) {
		    view =new CoinDrawView(getContext(),mLoginListener);
		    ((CoinDrawView) view).draw(section);
		} else if(TextUtils.equals("rank_onelist", viewType)) {
			view = new RankViewForSingle(getContext());
		} else if(TextUtils.equals("rank_multilist", viewType)) {
			view = new RankViewForMulti(getContext());
		} else if (TextUtils.equals("animate_gallery_custom", viewType)) {
			view = new HomeAnimateGallery(getContext());
		} else {
				// A null mViewType also lands here, because TextUtils.equals of a non-null literal
				// with null is false.
				view =new View(getContext());
				view.setMinimumHeight(0);
		}

		// Runs for every created view, placeholders included, after any draw call.
		if (mOnViewNewListener != null) {
			mOnViewNewListener.onViewCreate(view);
		}

		return view;

	}

	public FragmentVisibilityObservable getObservable() {
		return observable;
	}

	/**
	 * Binding runs only for views implementing IHomeItemView: the WebP helper handles the section
	 * first, then bind receives the section, its position and the item count, then onViewBind
	 * fires. Exposure is recorded afterwards for every row except single_aggregate and the feed
	 * top and bottom rows, which return early; feed card rows are still recorded.
	 */
	@Override
	public void bindView(View view, int position, HomeSection item) {
		if (view instanceof IHomeItemView) {
			IHomeItemView itemView = (IHomeItemView) view;
			if (mWebPURLHelper != null) {
				mWebPURLHelper.handle(item);
			}
			itemView.bind(item, position, getCount());
			
			if (mViewCreateListener!=null) {
				mViewCreateListener.onViewBind(view);
			}
		}
		
		if (item != null) {
			if (TextUtils.equals("single_aggregate", item.mViewType)||TextUtils.equals("single_aggregate_feed_top", item.mViewType)
				||TextUtils.equals("single_aggregate_feed_bottom", item.mViewType)){
				return;
			}
		}

		if (mRealTimeUplaodExposeLog) {
			// 默认，实时上传曝光数据
			ExposeHelper.getInstance().addExposeItem(item, position);
		} else {
			// With a null or empty tag in delayed mode, the row is not recorded at all.
			if (!TextUtils.isEmpty(mExposeTag)) {
				// 使用设置的TAG延迟上传曝光数据
				ExposeHelper.getInstance().addDelayExposeItem(item, position, mExposeTag);
			}
		}
		
	}
	
	/**
	 * Fixed bound on view types: every index handed out by handleCurrentItemId must stay below 67,
	 * so the data typed since the last updateAdapter may produce at most 67 distinct keys.
	 */
	@Override
	public int getViewTypeCount() {
		return 67;
	}

	/**
	 * Typed positions read the position map, and a missing entry gives 0. Later positions fall
	 * back to looking up the raw mViewType in the key map, which misses keys stored in derived
	 * form, such as a cells_auto_fill geometry key or title_more stored under home_title, and then
	 * also gives 0. For example, after updateAdapter with 3 sections, position 3 takes the
	 * fallback path.
	 */
	@Override
	public int getItemViewType(int position) {
		int total = mItemPositionViewTypeMaps.size();
		if (position >= total) {
			HomeSection section = getItem(position);
			Integer type = mItemIdViewTypeMaps.get(section.mViewType);
			return type != null ? type : 0;
		} else {
			return mItemPositionViewTypeMaps.get(position) != null ? mItemPositionViewTypeMaps.get(position) : 0;
		}
	}
	
	/**
	 * bindView records exposure through ExposeHelper itself; this hook answers false.
	 */
	@Override
	protected boolean uploadExposeLog() {
		return false;
	}
	
	/**
	 * Expands every "single_aggregate_feed" section in place into a top section, one card section
	 * per pair of supported items, and a bottom section. A section with a null or empty body is
	 * left as it is. When fewer than 2 supported items remain, the section is left as it is and
	 * the following sections are still looked at.
	 */
	private void preHandleContentFeedData(
			ArrayList<HomeSection> data) {
		if (data == null) {
			return;
		}
		for (int i = 0; i < data.size(); i++) {
			HomeSection currSection = data.get(i);
			if(currSection==null){
				continue;
			}
			if (TextUtils.equals("single_aggregate_feed", currSection.mViewType)) {
				if (currSection.mBody == null || currSection.mBody.mItems == null || currSection.mBody.mItems.size() <= 0) {
					continue;
				}
				// Only items accepted by HomeContentView.getSupportItems are spread over cards,
				// and the cards take them from this filtered list, not from the raw items.
				ArrayList<HomeSectionItem> items = HomeContentView.getSupportItems(currSection.mBody.mItems);
				if (items == null || items.size() < 2) {
					continue;
				}
				if (items.size() >= 2) {
					// The feed section is replaced in place. For 5 supported items at index i, the
					// result is the top row at i, cards holding items 0 and 1, 2 and 3, and 4 at
					// i+1 to i+3, and the bottom row at i+4.
					data.remove(i);
					// 顶部条目占据位置 i，卡片从其后开始插入
					int addIndex = i + 1;
					data.add(i, getNewHomeSection("single_aggregate_feed_top", currSection, null));
					// Ceiling of half the item count: 5 items give 2 + 1 = 3 cards, and 4 items
					// give 2.
					int cardsNumber = items.size() / 2 + items.size() % 2;
					for (int j = 0; j < cardsNumber; j++) {
						ArrayList<HomeSectionItem> cardItems = new ArrayList<HomeSectionItem>();
						cardItems.add(items.get(j * 2));
						// With an odd count, the last card holds a single item.
						if (j * 2 + 1 < items.size()) {
							cardItems.add(items.get(j * 2 + 1));
						}
						data.add(addIndex++, getNewHomeSection("single_aggregate_feed_card", currSection, cardItems));
					}
					data.add(addIndex++, getNewHomeSection("single_aggregate_feed_bottom", currSection, null));
					// The loop then walks over the inserted rows; their view types differ from
					// single_aggregate_feed, so none is expanded again.
					continue;
				}
			}
		}
	}

	/**
	 * Builds a derived section with a fresh body that copies the feed's display fields. Plain
	 * assignment means the icon list and action objects are shared with the source rather than
	 * copied. mItems is set only for cards, so top and bottom rows keep whatever a new
	 * HomeSectionBody holds. originSection.mBody must be non-null, which preHandleContentFeedData
	 * checks before calling.
	 */
	private HomeSection getNewHomeSection(String type, HomeSection originSection, ArrayList<HomeSectionItem> cardItems) {
		HomeSection newSection = new HomeSection();
		HomeSectionBody originBody = originSection.mBody;
		newSection.mBody = new HomeSectionBody();
		newSection.mBody.content_type = originBody.content_type;
		newSection.mBody.content_id = originBody.content_id;
		newSection.mBody.title = originBody.title;
		newSection.mBody.desc = originBody.desc;
		newSection.mBody.icon_list = originBody.icon_list;
		newSection.mBody.mBgColor = originBody.mBgColor;
		newSection.mBody.mFontColor = originBody.mFontColor;
		newSection.mBody.mTextColor = originBody.mTextColor;
		newSection.mBody.bar_bg_color = originBody.bar_bg_color;
		newSection.mBody.mAction = originBody.mAction;

		if (cardItems != null) {
			newSection.mBody.mItems = cardItems;
		}
		newSection.mViewType = type;
		newSection.block_id = originSection.block_id;
		return newSection;
	}
	
	/**
	 * Order matters: feed sections are expanded first so types are assigned to the expanded rows,
	 * and both type tables are rebuilt from index 0 before addAll, so getItemViewType reads
	 * matching tables once the rows exist. Positions are numbered from 0 over this list alone.
	 */
	public void updateAdapter(ArrayList<HomeSection> data){
		preHandleContentFeedData(data);
		NewUserView.resetFlag();
		mItemViewTypeIndex=0;
		mItemIdViewTypeMaps = new HashMap<String, Integer>();
		mItemPositionViewTypeMaps = new SparseArrayCompat<Integer>();
		for(int i = 0; i < data.size(); i++) { 
			HomeSection section = data.get(i); 
			String itemId = getCurrentItemId(section); 
			handleCurrentItemId(i,itemId);
		}
		
		addAll(data);
	}
	
	/**
	 * Extends the position table for a page that is about to be appended: bean n is typed at
	 * position currentSize + n, so the beans must be added to the adapter afterwards in the same
	 * order. For example, with 10 typed positions, 3 new beans take positions 10, 11 and 12. Each
	 * bean is cast to HomeSection, feed sections are not expanded here, and the response time is
	 * stamped as well.
	 */
	public void updateViewTypeCount(ArrayList<MainDataBean> beans){
		if (beans == null) {
			return;
		}
		currentResponseTime = System.currentTimeMillis();
		int currentSize = mItemPositionViewTypeMaps.size();
		for (int i = 0; i < beans.size(); i++) {
			HomeSection section = (HomeSection) beans.get(i);
			String itemId = getCurrentItemId(section);
			handleCurrentItemId(i + currentSize, itemId);
		}
		
	}
	
	/**
	 * Builds the recycling key for a section; for most types it is the plain mViewType, so rows
	 * with equal keys share a view type and may reuse each other's views.
	 */
	private String getCurrentItemId(HomeSection section){
		sStringBuilder.setLength(0);
		String itemId=null;
		// cells_auto_fill_update does not take this branch and is keyed by its plain type.
		if ("cells_auto_fill".equals(section.mViewType)) {
			String viewType = section.mViewType;
			sStringBuilder.append(viewType).append("_");
			ArrayList<HomeSectionItem> items = null;
			if (section.mBody != null) {
				items = section.mBody.mItems;
				// The key has a doubled underscore: a body 1080 by 600 with one item at 0,0 sized
				// 540 by 600 gives cells_auto_fill__1080_600[0]<0_0_540_600> followed by that
				// item's mType.
				sStringBuilder.append("_").append(section.mBody.mWidth)
				.append("_").append(section.mBody.mHeight);
			}

			if (items!=null && items.size() > 0) {
				for (int i = 0; i < items.size(); i++) {
					HomeSectionItem item = items.get(i);
					int x = item.mX;
					int y = item.mY;
					int width = item.mWidth;
					int height = item.mHeight;
					sStringBuilder.append("[").append(i).append("]")
					.append("<").append(x).append("_")
					.append(y).append("_")
					.append(width)
					.append("_")
					.append(height)
					.append(">")
					.append(item.mType);
				}
			}
			
			itemId=sStringBuilder.toString();
		}else{
			String viewType1 = section.mViewType;
			// home_title and title_more share one key because both build HomeTitleView1, so their
			// rows may be recycled for each other.
			if ("home_title".equals(viewType1) ||"title_more".equals(viewType1)) {
				itemId="home_title";
			}else if("list_normal".equals(viewType1)){
				itemId="list_normal";
			}else{
				itemId=viewType1;
			}
			
		}
		
		return itemId;
	}

	
	/**
	 * The first time a key is seen it takes the next index; later sightings reuse that index.
	 * Example: keys banner, home_title, banner, list_two at positions 0 to 3 give types 0, 1, 0,
	 * 2.
	 */
	private void handleCurrentItemId(int i,String itemId){
		Integer itemIndex = mItemIdViewTypeMaps.get(itemId); 
		if(itemIndex==null) {
			if(mItemViewTypeIndex==0){
				mItemIdViewTypeMaps.put(itemId, 0); 				
			}else{
				mItemIdViewTypeMaps.put(itemId, mItemViewTypeIndex); 				
			}
			
			mItemPositionViewTypeMaps.put(i, mItemViewTypeIndex);
			mItemViewTypeIndex++; 
		} else {
			mItemPositionViewTypeMaps.put(i, itemIndex); 
		} 
	}
	
	/**
	 * Returns true only when a next section exists and is also usercenter_enter_item; the last
	 * row, and any row followed by another type, gets false. Example: with 3 rows that are all
	 * usercenter_enter_item, positions 0 and 1 get true and position 2 gets false.
	 */
	public boolean checkShowLine(HomeSection item, int position){
		int count = getCount();
		boolean isShowLine = true ;
		if (position < count -1) {
			if (position + 1 < getCount()) {
				HomeSection nextSection = getItem(position+1);
				if (!"usercenter_enter_item".equals(nextSection.mViewType)) {
					isShowLine = false ;
				}
			}
		}else{
			isShowLine = false ;
		}
		
		return isShowLine ;
	}
	
	public void setExposeTag(String exposeTag){
		mExposeTag = exposeTag;
	}
	
	/**
	 * Affects only rows bound after the call.
	 */
	public void setRealTimeUplaodExposeLog(boolean isRealTime){
		mRealTimeUplaodExposeLog = isRealTime;
	}
	
	public String getExposeTag(){
		return mExposeTag;
	}

	public boolean hasVideoItemView(){
		return mHasVideoItemView;
	}
	
	public void setOnViewNewListener(OnViewNewListener listener) {
		mOnViewNewListener = listener;
	}
	
	/**
	 * Skips the video lookup unless a list_one_video3 or list_one_video5 row has been built.
	 */
	public void playAvailableVideoOnScrollIdle(ListView mListView){
		//仅在有视频条目时才查找可播放的视频
		if(mHasVideoItemView){
			VideoPlayerUICallCenter.getInstance().playAvailableVideo(mListView);
		} 
	}
	
	public void resetListeners() {
		
	}
	
	/**
	 * Calls clearMemCache on the GIF cache with this adapter and drops the observable, so any
	 * gallery built later receives null.
	 */
	public void onDestory(){
		GifCacheHelper.getInstance().clearMemCache(this);
		observable=null;
	}
	
	/**
	 * Clears the login and inner-scroll listeners held by HomeThemeItemClick; this adapter's own
	 * listener fields are left as they are.
	 */
	public void removeListeners(){
		HomeThemeItemClick.setOnLoginListener(null);
		HomeThemeItemClick.setOnInnerScrollListener(null);
	}
	
	public void setObserver(FragmentVisibilityObservable observable){
		this.observable = observable;
	}

	/**
	 * 打开 mCanFinishActivity, 该值会传给新人红包和新人礼包视图
	 */
	public void enableFinishActivity() {
		// One-way switch: nothing in this class sets it back to false.
		this.mCanFinishActivity = true;
	}

	/**
	 * onViewBind fires from bindView only for IHomeItemView rows, after bind has run.
	 */
	public static interface ViewCreateListener{
		/**
		 * 数据绑定View后，回调
		 * @param view
		 */
		public void onViewBind(Object view);
		
	}
	
	/**
	 * Called from newView for every row built, after any draw call.
	 */
	public static interface OnViewNewListener {
		/**
		 * View新建后回调
		 * @param view
		 */
		public void onViewCreate(View view);
	}
	
	/**
	 * Handed to login-dependent widgets through their constructors.
	 */
	public static interface OnLoginListener{
		/**
		 * called when need to login
		 */
		public void onLogin();
	}
	
	/**
	 * Single callback that receives a HomeAction; setInnerScrollListener stores an instance.
	 */
	public static interface OnInnerScrollListener {
		public void onScroll(HomeAction action);
	}
}
