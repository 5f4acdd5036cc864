/*
 * Shows a welcome screen for one home location: its reservation details, a preview of the first
 * comment and an auto-scrolling gallery of theme items. onCreateView binds the views and builds
 * the gallery header without attaching it. onViewCreated reads the user id and the location id,
 * and onActivityCreated then starts the theme-info loader, whose result fills every section. The
 * confirm button starts a second loader. When that loader returns "ok", or when a queued
 * reservation is waiting, UpdateHandler forces the theme loader to run again, so the screen
 * refreshes through the same onLoadFinished path.
 */
package com.xiaomi.shop.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.BaseActivity;
import com.xiaomi.shop.activity.MiHomeAddCommentActivity;
import com.xiaomi.shop.activity.WelcomeMiHomeActivity;
import com.xiaomi.shop.adapter.WelcomeMihomePageAdapter;
import com.xiaomi.shop.imagecache.ImageCacheManager;
import com.xiaomi.shop.imagecache.ImageWorker;
import com.xiaomi.shop.loader.MiHomeSignedLoader;
import com.xiaomi.shop.loader.WelcomeMiHomeThemeInfoLoader;
import com.xiaomi.shop.model.Image;
import com.xiaomi.shop.model.MiHomeCommentInfo2;
import com.xiaomi.shop.model.WelcomeMiHomeItem;
import com.xiaomi.shop.model.WelcomeMihomeThemeItem;
import com.xiaomi.shop.util.Coder;
import com.xiaomi.shop.util.Device;
import com.xiaomi.shop.util.ScreenInfo;
import com.xiaomi.shop2.utils.UIAdapter;
import com.xiaomi.shop.widget.AutoScrollViewPager;
import com.xiaomi.shop.widget.EmptyLoadingView;
import com.xiaomi.shop.widget.MultiImageView;
import com.xiaomi.shop.widget.VerticalScrollView;
import com.xiaomi.shop.widget.vpi.CirclePageIndicator;
import com.xiaomi.shop.xmsf.account.LoginManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WelcomeMiHomeFragment extends BaseFragment{
    /**
     * Each callback uses its own loader id, so both loaders can be managed by the same
     * LoaderManager at once.
     */
    private static final int MIHOMETHEMEINFO_LOADER = 1;
    private static final int MIHOMESIGN_LOADER = 0;
    /**
     * The delay(MS) for gallery start playing.
     */
    private static final int GALLERY_START_PLAY_DELAY = 4000;
    /**
     * Computed once, when the class loads, from the UIAdapter singleton.
     */
    private static final int GALLERY_PHOTO_BOX_HEIGHT = UIAdapter.getInstance().getWidgetPxValue(20);

    /**
     * Kept as a field so UpdateHandler can call forceLoad on this same loader instance later.
     */
    private WelcomeMiHomeThemeInfoLoader mMiHomeThemeInfoLoader;
    private ImageWorker mImageWorker;
    /**
     * Home page gallery pager adapter
     */
    private WelcomeMihomePageAdapter mPagerAdapter;

    //GalleryHeaderView parent container
    private LinearLayout mContainerLayout;

    private View mGalleryHeaderView;
    /**
     * HomePage gallery viewPager
     */
     private AutoScrollViewPager mViewPager;

    /**
     * HomePage gallery viewPager indicator
     */
     private CirclePageIndicator mIndicator;

     /**
      * Last viewed gallery page; initIndicator treats 0 or any value of 500 and above as having no
      * saved position.
      */
     private int mCurrentItemIndex = 0;
     /**
      * Set from the arguments in loadWelcomeMiHomeInfo and stays 0 when the key is absent; both
      * loaders receive it as a decimal string.
      */
     private int mMiHomeId;
     private VerticalScrollView mScrollView;
 	 private ArrayList<MiHomeCommentInfo2> mMiHomeComments;
 	 private EmptyLoadingView mLoadingView;
 	 private String mUserId;
 	 private View mMiHomeCommentLayout;
 	 private TextView miHomeCommentCountView;
 	 private String mMiHomeCommentCount;
 	 private MultiImageView mImageViews;
 	 private TextView mContent;
 	 private TextView mUserNickView;
 	 private View mReserveHintContainer;
 	 private RelativeLayout mReserveInfo;
 	 private TextView mTypeText;
 	 private TextView mTimeText;
 	 private TextView mUserNameText;
 	 private TextView mTelText;
 	 private UpdateHandler mUpdateHandler;
 	 /**
 	  * Set only when the theme result has a nonzero reserve id; the confirm click and the sign
 	  * loader both read it.
 	  */
 	 private String mReserveId;
 	 private String mSigned;
 	 private String mStatus;
 	 private String mName;
 	 private Button mReserveConfirmBt;

    /**
     * Builds the theme-info loader and turns its result into the reservation, comment and gallery
     * sections plus the activity title.
     */
    private LoaderManager.LoaderCallbacks<WelcomeMiHomeThemeInfoLoader.Result> mMiHomeThemeCallback =
		new LoaderManager.LoaderCallbacks<WelcomeMiHomeThemeInfoLoader.Result>() {
		@Override
		public Loader<WelcomeMiHomeThemeInfoLoader.Result> onCreateLoader(int id, Bundle args) {
			// Any id other than MIHOMETHEMEINFO_LOADER gets a null loader.
			Loader<WelcomeMiHomeThemeInfoLoader.Result> loader = null;
			 if (id == MIHOMETHEMEINFO_LOADER) {
			            mMiHomeThemeInfoLoader = new WelcomeMiHomeThemeInfoLoader(getActivity());
			            mMiHomeThemeInfoLoader.setMiHomeId("" + mMiHomeId);
			            if (mUserId != null && !mUserId.isEmpty()) {
			            	mMiHomeThemeInfoLoader.setUserId(mUserId);
			            }

			            // The loading view is notified of the loader's progress while it runs.
			            mMiHomeThemeInfoLoader.setProgressNotifiable(mLoadingView);

			            loader = mMiHomeThemeInfoLoader;
		        }
			 	return loader;

		}

		@Override
		public void onLoadFinished(Loader<WelcomeMiHomeThemeInfoLoader.Result> loader, WelcomeMiHomeThemeInfoLoader.Result data) {

			WelcomeMiHomeItem mihomeThemeInfo = data.mMiHomeThemeInfo;
			if (mihomeThemeInfo != null) {
				mScrollView.setVisibility(View.VISIBLE);
				// A reserve id of 0 shows the hint container instead of the reservation details.
				if (Integer.parseInt(mihomeThemeInfo.mWifiInfo.mReserveId) == 0) {
					mReserveHintContainer.setVisibility(View.VISIBLE);
					mReserveInfo.setVisibility(View.GONE);
				} else {
					mName = mihomeThemeInfo.mWifiInfo.mHomeName;
					mReserveId = mihomeThemeInfo.mWifiInfo.mReserveId;
					mTypeText.setText(mihomeThemeInfo.mWifiInfo.mServiceType);
					mUserNameText.setText(mihomeThemeInfo.mWifiInfo.mName);
					mTimeText.setText(mihomeThemeInfo.mWifiInfo.mReserveTimeSection);
					mTelText.setText(mihomeThemeInfo.mWifiInfo.mTel);
					mStatus = mihomeThemeInfo.mWifiInfo.mStatus;
					// When the status parses to 2 the button is disabled and shows the queue
					// count. If that count is above 0, a reload is queued for 3000 * 10 = 30000 ms
					// later. Each reload runs this method again, so the screen keeps polling every
					// 30 seconds while the count stays positive.
					if (Integer.parseInt(mStatus) == 2) {
						mReserveConfirmBt.setEnabled(false);
						int count = Integer.parseInt(mihomeThemeInfo.mWifiInfo.mQueueCount);
						mReserveConfirmBt.setText(getString(R.string.account_reserve_confirmed, count));
						if (count > 0) {
							mUpdateHandler.sendEmptyMessageDelayed(0, 3000 * 10);
						}
					} else {
						mReserveConfirmBt.setText(getString(R.string.account_reserve_confirm));
						mReserveConfirmBt.setEnabled(true);
					}

					mReserveHintContainer.setVisibility(View.GONE);
					mReserveInfo.setVisibility(View.VISIBLE);
				}
				setViewData(mihomeThemeInfo);
                updateMiHomeThemeUI(mihomeThemeInfo);
			} else {
				// With no theme info, the title falls back to a string resource and the content
				// stays hidden.
				mName = getActivity().getString(R.string.account_mihome);
				mScrollView.setVisibility(View.GONE);
			}
			// In the hint branch nothing assigns mName, so the title keeps whatever value mName
			// already held.
			getActivity().setTitle(mName);
		}

		@Override
		public void onLoaderReset(Loader<WelcomeMiHomeThemeInfoLoader.Result> loader) {

		}
	};

	/**
	 * Sends the sign request for the current reservation; a reply of "ok" locks the button and
	 * refreshes the theme info.
	 */
	private LoaderManager.LoaderCallbacks<MiHomeSignedLoader.Result> mMiHomeSignedCallback =
			new LoaderManager.LoaderCallbacks<MiHomeSignedLoader.Result>() {
		@Override
		public Loader<MiHomeSignedLoader.Result> onCreateLoader(int id, Bundle args) {
			MiHomeSignedLoader loader = null;
			 if (id == MIHOMESIGN_LOADER) {
			            loader = new MiHomeSignedLoader(getActivity());
			            loader.setMiHomeId("" + mMiHomeId);
			            if (mUserId != null && !mUserId.isEmpty()) {
			            	loader.setUserId(mUserId);
			            }

			            // Uses the reserve id from the most recent theme result.
			            loader.setReserveId(mReserveId);
		        }
			 	return loader;

		}

		@Override
		public void onLoadFinished(Loader<MiHomeSignedLoader.Result> loader, MiHomeSignedLoader.Result data) {

		 	// The finished loader is destroyed because initLoader reuses an existing loader with
		 	// the same id. Without this, a later click would just redeliver the old result instead
		 	// of sending a new request.
		 	getLoaderManager().destroyLoader(MIHOMESIGN_LOADER);
		 	mSigned = data.mMiHomeSigned;

		 	// Message 0 is sent with no delay, so the theme info reloads right away and shows the
		 	// new status.
		 	if(mSigned != null && mSigned.equals("ok")) {
		 		mReserveConfirmBt.setEnabled(false);
		 		mUpdateHandler.sendEmptyMessage(0);
		 	}
		}

		@Override
		public void onLoaderReset(Loader<MiHomeSignedLoader.Result> loader) {

		}
	};

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.welcome_mihome_fragment, container, false);
		mImageWorker = new ImageWorker(getActivity());
		// The cache is looked up by name, so other screens asking for the same name share it.
		mImageWorker.setImageCache(ImageCacheManager.get(getActivity(), "common_image_cache"));
		mScrollView = (VerticalScrollView) view.findViewById(R.id.mihome_scrollview);
		// Stays hidden until onLoadFinished receives non-null theme info.
		mScrollView.setVisibility(View.GONE);

		mReserveHintContainer = view.findViewById(R.id.reserve_hint_container);
		mReserveInfo = (RelativeLayout) view.findViewById(R.id.reserve_info);
		miHomeCommentCountView = (TextView)view.findViewById(R.id.mihome_comment_count);
		mMiHomeCommentLayout = view.findViewById(R.id.mihome_comment_layout);
		mImageViews = (MultiImageView) view.findViewById(R.id.mihome_comment_multi_graph);
        mContent = (TextView) view.findViewById(R.id.mihome_comment_content);
        mUserNickView = (TextView) view.findViewById(R.id.mihome_comment_user_nick);

        mTypeText = (TextView) view.findViewById(R.id.reserve_type);
        mTimeText = (TextView) view.findViewById(R.id.reserve_time);
        mUserNameText = (TextView) view.findViewById(R.id.reserve_name);
        mTelText = (TextView) view.findViewById(R.id.reserve_tel);

        mReserveConfirmBt = (Button) view.findViewById(R.id.reserve_confirm);
        mReserveConfirmBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A reserve id of 0 means there is no reservation, so no sign request is sent.
				if (Integer.parseInt(mReserveId) != 0) {
					getLoaderManager().initLoader(MIHOMESIGN_LOADER, null, mMiHomeSignedCallback);
				}
			}
		});

		mContainerLayout = (LinearLayout)view.findViewById(R.id.home_fragment_containerView);
        mLoadingView = (EmptyLoadingView) view.findViewById(R.id.loading);

        // The gallery header is built here but only added to the container once theme items
        // arrive.
        initViewPager();
		return view;
	}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This has to run before onActivityCreated starts the loader, because onCreateLoader reads
        // mMiHomeId and mUserId.
        initData();

        mMiHomeCommentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-in user goes to the comment list if comments exist, otherwise to the
				// add-comment screen. The list receives the id as an int, the add screen as a
				// String. A user who is not logged in is sent to the account screen.
				if (LoginManager.getInstance().hasLogin()) {
	                if (mMiHomeComments != null && mMiHomeComments.size() != 0) {
	                	Bundle bundle = new Bundle();
	    				bundle.putInt("com.xiaomi.shop.extra_mihome_id", mMiHomeId);
	                    ((WelcomeMiHomeActivity) getActivity()).showFragment("tag_mihome_comment_list", bundle, true);
	                } else {
	                	Intent i = new Intent(getActivity(), MiHomeAddCommentActivity.class);
		                i.putExtra("com.xiaomi.shop.extra_mihome_id", String.valueOf(mMiHomeId));
		                startActivity(i);
	                }
	            } else {
                    ((BaseActivity) getActivity()).gotoAccount();
	            }

			}
		});
    }



    private void initViewPager() {
        // Inflated with a null parent so it stays detached until addGalleryHeaderLayout adds it.
        mGalleryHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.home_gallery_pager, null);
        mViewPager = (AutoScrollViewPager)mGalleryHeaderView.findViewById(R.id.home_gallery_viewpager);

        // Auto-scrolling stops when the user touches the pager.
        mViewPager.setStopScrollWhenTouch(true);
        mViewPager.setStopScrollWhenTouched(true);

        mPagerAdapter = new WelcomeMihomePageAdapter(getActivity());
        mViewPager.setAdapter(mPagerAdapter);

        mIndicator = (CirclePageIndicator)mGalleryHeaderView.findViewById(R.id.home_gallery_indicator);
    }

    private void initIndicator() {
        // This method is only called when there is more than one item, so count is at least 2 and
        // the modulo below never divides by zero.
        int count = mPagerAdapter.getReallyCount();
        mIndicator.setVisibility(View.VISIBLE);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setRealCount(count);
        mIndicator.setSnap(true);
        mIndicator.setRadius(4 * ScreenInfo.getInstance().getScreenDensity());
        mIndicator.setPageColor(0x50CCCCCC);
        mIndicator.setFillColor(0x80CCCCCC);
        mIndicator.setStrokeColor(0x80CCCCCC);
        mIndicator.setStrokeWidth(0);
        // With no saved position the pager starts near page 250, rounded down to a multiple of
        // count. For count 3: 250 % 3 = 1, so it starts at page 249, and 249 % 3 = 0.
        if (mCurrentItemIndex == 0 || mCurrentItemIndex >=500) {
            mViewPager.setCurrentItem(250 - 250%count);
        } else {
            mViewPager.setCurrentItem(mCurrentItemIndex);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handler is created before the loader starts, so load results that schedule messages
        // always find it present.
        mUpdateHandler = new UpdateHandler(this);
        getLoaderManager().initLoader(MIHOMETHEMEINFO_LOADER, null, mMiHomeThemeCallback);
    }

    @SuppressWarnings("deprecation")
	private void setViewData(WelcomeMiHomeItem mihomeThemeInfo) {
        mMiHomeCommentCount = "" + mihomeThemeInfo.mCommentCount;
        miHomeCommentCountView.setText(getString(R.string.mihome_comment_tip, mMiHomeCommentCount));

        mMiHomeComments = mihomeThemeInfo.mMiHomeComments;
        if (mMiHomeComments != null && mMiHomeComments.size() > 0) {
        	// Only the first comment is shown as a preview.
        	MiHomeCommentInfo2 info = mMiHomeComments.get(0);
        	mContent.setText(info.mContent);
        	mUserNickView.setText(info.mUseName + "   " + info.mAddTime);
        	mUserNickView.setVisibility(View.VISIBLE);
        	if (info.mPictures != null && info.mPictures.length > 0) {
        		mImageViews.setVisibility(View.VISIBLE);
        		mContent.setTextColor(getResources().getColor(R.color.primary_text_color));
                // Tapping the images opens the comment list for logged-in users and the account
                // screen otherwise.
                bindMultiImageAttachment(mImageViews, getActivity(), false, mImageWorker, info, new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				 if (LoginManager.getInstance().hasLogin()) {
        	                    Bundle bundle = new Bundle();
        	    				bundle.putInt("com.xiaomi.shop.extra_mihome_id", mMiHomeId);
        	                    ((BaseActivity) getActivity()).showFragment("tag_mihome_comment_list", bundle, true);
        	        		} else {
        	                    ((BaseActivity) getActivity()).gotoAccount();
        	        		}
        			}
        		});
        	} else {
        		mImageViews.setVisibility(View.GONE);
        	}
        } else {
        	mImageViews.setVisibility(View.GONE);
        	mUserNickView.setVisibility(View.GONE);
        	mContent.setText(getString(R.string.mihome_detail_comment_is_null));
        	mContent.setTextColor(getResources().getColor(R.color.secondary_text_color));
        }
    }

    public void bindMultiImageAttachment(MultiImageView attView, Context context, boolean isForDetail, ImageWorker imageWork, MiHomeCommentInfo2 data, View.OnClickListener moreClickListener) {
        // The listener and background are cleared first so nothing from an earlier binding of this
        // view is left behind.
        attView.setOnClickListener(null);
        attView.setBackgroundDrawable(null);
        ArrayList<Image> atts = null;
        MiHomeCommentInfo2.CommentPicture[] mPictures = data.mPictures;
        if (mPictures != null && mPictures.length > 0) {
            // Each picture URL becomes an Image; atts stays null when there are no pictures.
            atts = new ArrayList<Image>(mPictures.length);
            for (int i = 0; i < mPictures.length; i++) {
                atts.add(new Image(mPictures[i].mImageUrl));
            }
        }

        // The detail layout subtracts 56 dp from the display width and the list layout subtracts
        // 93 dp, each with its own pair of height dimensions.
        if(isForDetail){
            attView.setParams(Device.DISPLAY_WIDTH - Coder.dip2px(56), context.getResources()
                    .getDimensionPixelSize(R.dimen.wall_detail_thumbnail_display_height_long), context
                    .getResources().getDimensionPixelSize(R.dimen.wall_detail_thumbnail_display_height_short), true);
        }else{
            attView.setParams(Device.DISPLAY_WIDTH - Coder.dip2px(93), context.getResources()
                    .getDimensionPixelSize(R.dimen.wall_one_image_size_long), context.getResources()
                    .getDimensionPixelSize(R.dimen.wall_one_image_size_short), false);
        }
        attView.startLoadImages(atts, imageWork, isForDetail, moreClickListener, null);
    }

    private void initData() {
        // When not logged in, the account screen is opened and mUserId is cleared, so the loaders
        // are created without a user id.
        boolean bLogin = LoginManager.getInstance().hasLogin();
        if (bLogin) {
        	mUserId = LoginManager.getInstance().getUserId();
        } else {
        	((BaseActivity)getActivity()).gotoAccount();
        	mUserId = null;
        }
        Bundle bundle = getArguments();
        // This assumes the arguments bundle is present; without the key, mMiHomeId stays 0.
        if (bundle.containsKey("com.xiaomi.shop.extra_mihome_id")) {
        	loadWelcomeMiHomeInfo(bundle);
        }
    }

    private void updateMiHomeThemeUI(WelcomeMiHomeItem mihomeThemeInfo) {
        // The current page is only remembered when the header is already attached from an earlier
        // load.
        if (mGalleryHeaderView.getParent() != null) {
            mCurrentItemIndex = mViewPager.getCurrentItem();
        }
        // Clearing the container first keeps a reload from adding the header a second time.
        mContainerLayout.removeAllViews();
        addGalleryHeaderLayout(mihomeThemeInfo.mMiHomeThemeItems);
    }

    private void addGalleryHeaderLayout(ArrayList<WelcomeMihomeThemeItem> miHomeThemeItems) {
        // A null or empty list leaves the container empty, so no gallery is shown.
        if (miHomeThemeItems != null && miHomeThemeItems.size() > 0) {
            mGalleryHeaderView.setMinimumHeight(
                (int)(GALLERY_PHOTO_BOX_HEIGHT + 10 * ScreenInfo.getInstance().getScreenDensity()));
            mPagerAdapter.updateData(miHomeThemeItems);
            mContainerLayout.addView(mGalleryHeaderView);
            mViewPager.startAutoScroll(GALLERY_START_PLAY_DELAY);
            // A single item gets no indicator, which also keeps initIndicator away from a count of
            // 1.
            if (miHomeThemeItems.size() > 1) {
                initIndicator();
            } else {
                mIndicator.setVisibility(View.GONE);
            }
        }
    }

    private void loadWelcomeMiHomeInfo(Bundle bundle) {
        mMiHomeId = bundle.getInt("com.xiaomi.shop.extra_mihome_id");
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The page is stored in the field, not in outState, so initIndicator can restore it when
		// the header is rebuilt.
		if (mViewPager != null) {
		    mCurrentItemIndex = mViewPager.getCurrentItem();
		}
	}

	/**
	 * Holds the fragment only through a WeakReference, so a delayed message does not keep a
	 * destroyed fragment alive; once the fragment has been collected, the message does nothing.
	 */
	private static class UpdateHandler extends Handler {
        private WeakReference<WelcomeMiHomeFragment> mRef;

        public UpdateHandler(WelcomeMiHomeFragment f) {
        	mRef=new WeakReference<WelcomeMiHomeFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {

        	WelcomeMiHomeFragment f=mRef.get();

            if (f != null) {
            	// Messages that arrive before the theme loader has been created are ignored.
            	if (f.mMiHomeThemeInfoLoader!=null){
                    f.mMiHomeThemeInfoLoader.setMiHomeId("" + f.mMiHomeId);
                    f.mMiHomeThemeInfoLoader.setUserId(f.mUserId);
                    // forceLoad runs the loader again, and its new result goes back to
                    // mMiHomeThemeCallback.onLoadFinished.
                    f.mMiHomeThemeInfoLoader.forceLoad();
            	}
            }
        }
	}
}
