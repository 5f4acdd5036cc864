/*
 * Builds the main screen: a ViewPager of tab pages driven by a bottom tab layout, plus a
 * user-center counter badge and a popup ad. Tab pages come from MainFragmentConfigHelper when it
 * holds a parsed config, and otherwise from a fixed list of four pages. Setup waits 50 ms on a
 * background queue, then finishes on the UI thread. Counters are fetched on login and whenever a
 * local broadcast arrives; each response updates the badge and is reposted on the EventBus. At
 * view creation the fragment also tries a silent login with the system account, and loads a stored
 * ad image in the background to show it in a dialog.
 */
package com.xiaomi.shop2.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.support.v4.util.SparseArrayCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.account.lib.LoginManager;
import com.xiaomi.shop2.account.lib.SubProcessLoginManager;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.entity.AdInfo;
import com.xiaomi.shop2.entity.UserCentralCounterInfo;
import com.xiaomi.shop2.event.Event;
import com.xiaomi.shop2.io.http.BaseUIController;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.PicUtil;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.utils.AppUpdater1;
import com.xiaomi.shop2.utils.ChannelUtils;
import com.xiaomi.shop2.widget.CommonAlertDialog;
import com.xiaomi.shop2.widget.LoadingView;
import com.xiaomi.shop2.widget.tablayout.FragmentPagerItem;
import com.xiaomi.shop2.widget.tablayout.FragmentPagerItemAdapter;
import com.xiaomi.shop2.widget.tablayout.FragmentPagerItems;
import com.xiaomi.shop2.widget.tablayout.MainBottomTabLayout;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*********************************************************************************
 * 主页的Fragment，包含底部标签及对应的页面
 *
 */
public class MainFragment extends BaseClientFragment {
    private static final String TAG = "MainFragment";

    /**
     * Created in the UI-thread step of setUpTabAndFragments; the page-change listener reads it to
     * find the fragment type at the selected position.
     */
    private FragmentPagerItemAdapter mPagerAdapter;
    private MainBottomTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Holds the latest counter request so onDestroyView can cancel it; each getCounterInfo call
     * replaces it.
     */
    private ShopJSONRequest mBaseRequest;
    private BaseUIController<UserCentralCounterInfo> mCounterInfoController;
    /**
     * onResume dismisses this prompt once a login is present.
     */
    private CommonAlertDialog mMainLoginDialog;
    private LoadingView mLoadingView;

    private ImageView mTabBg;
    /**
     * Starts true and is cleared in onStop. It is not set back to true in this class, so once this
     * fragment has stopped, no ad dialog shows for it.
     */
    private boolean mShowAdFlag = true;

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment, null);
        mTitleBar.setVisibility(View.GONE);
        mTabLayout = (MainBottomTabLayout) view.findViewById(R.id.main_bottom_tab);
        mViewPager = (ViewPager) view.findViewById(R.id.tab_pager);

        //Add page change listener to show app update info
        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            	Fragment fragment = mPagerAdapter.getItem(position);
            	if (fragment instanceof UserCentralFragment) {
            		// The preference defaults to true and is set to false right after the check,
            		// so the update check runs only on the first visit to the user-center tab
            		// while the preference stays false.
            		boolean needShowAppUpdateInfo = PreferenceUtil.getBooleanPref(getActivity(), "pref_need_show_appupdate", true);
            		if (needShowAppUpdateInfo) {
            			AppUpdater1 appUpdater = new AppUpdater1(getActivity());
            			appUpdater.checkUpdate(false);
            			PreferenceUtil.setBooleanPref(getActivity(), "pref_need_show_appupdate", false);
            		}
            	}
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        
        mLoadingView = (LoadingView) view.findViewById(com.xiaomi.shop2.R.id.loading);
        mTabBg = (ImageView) view.findViewById(R.id.main_bottom_tab_bg);
        // Keeps spinning until the UI-thread step of setUpTabAndFragments stops it.
        mLoadingView.startLoading(true, true);

        setUpTabAndFragments();

        // Built before the receiver is registered, because onReceive sends requests that use this
        // controller as their listener.
        mCounterInfoController = new BaseUIController<UserCentralCounterInfo>(this, new LoadingView(getActivity())) {
            @Override
            protected void onRefreshUI(UserCentralCounterInfo response) {
                refreshUI(response);
                EventBus.getDefault().post(new Event.ShopCounterResponEvent(response));
            }
        };
        //注册更新消息数量广播
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mUpdateConterReceiver, new IntentFilter(ACTION_UPDATE_COUNTERINFO));
        
        // Both calls only post background work and return at once, so the view is returned without
        // waiting for the login or the ad.
        checkSystemAccount();
        
        handleAdInfo();

        return view;
    }

    private void refreshUI(UserCentralCounterInfo response) {
        if (mTabLayout != null) {
            // Shows the server's total count as the badge on the user-center tab.
            mTabLayout.setUserCenterCount(response.mTotalCount);
        }
    }
    @Override
    public void reload(int type) {}

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {}

    @Override
    protected int getLayoutResId() {
        return R.layout.base_client_fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mMainLoginDialog != null && LoginManager.getInstance().hasLogin()) {
            mMainLoginDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Volley does not deliver a cancelled request's response, so the last counter response
        // cannot reach the torn-down view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mUpdateConterReceiver);
        if (mBaseRequest != null) {
            mBaseRequest.cancel();
        }
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	// A late ad image is dropped because displayAdImage checks this flag twice, before
    	// building the dialog and before showing it.
    	mShowAdFlag = false;
    }

    /**
     * Senders must use LocalBroadcastManager in the same process, since the receiver is registered
     * only there.
     */
    private static final String ACTION_UPDATE_COUNTERINFO = "Event.ShopCounterUpdateEvent";
    /**
     *提供外界更新消息的数量，当外界收到消息时，发送广播
     * key="type",value为类型的字符串数组
     */
    private BroadcastReceiver mUpdateConterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HashMap<String, String> vParams = new HashMap<String, String>();
            if (intent.hasExtra("type")) {
                String[] vTypes = intent.getStringArrayExtra("type");
                if (vTypes != null) {
                    String counterlist = "";
                    // Joins the non-empty entries of the "type" extra with commas; for example
                    // {"a", "", "b"} gives "a,b". Without the extra, or with a null array, the
                    // request goes out with no counter_list parameter.
                    for (int i = 0; i < vTypes.length; i++) {
                        if (!TextUtils.isEmpty(vTypes[i])) {
                            // The comma is added only when text is already present, so there is no
                            // leading comma even if the first entries are empty.
                            counterlist = counterlist + (counterlist.length() == 0 ? "" : ",") + vTypes[i];
                        }
                    }
                    vParams.put("counter_list", counterlist);
                }
            }
            
            getCounterInfo(false,vParams);
        }
    };

    /**
     * The response is parsed into UserCentralCounterInfo and delivered to mCounterInfoController;
     * both callers pass false for useCache.
     */
    private void getCounterInfo(boolean useCache,HashMap<String,String> vParams) {
        mBaseRequest = ShopJSONRequest
                .builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "user/counter")
                .addParams(vParams)
                .setListner(mCounterInfoController)
                .setClass(UserCentralCounterInfo.class)
                .setShouldCache(useCache)
                .build();
        RequestQueueManager.getInstance().addRequest(mBaseRequest);
    }

    @Override
    public void onLogin(String userId, String authToken, String security) {
        // After login the counters are fetched fresh, with no list of types.
        getCounterInfo(false,null);
    }

    @Override
    public void onLogout() {
        // Logout clears the badge locally without a request.
        mTabLayout.setUserCenterCount(0);
    }



    private void setUpTabAndFragments() {

        // The config singleton is fetched off the UI thread after a 50 ms delay; all view work
        // then happens back on the UI thread.
        AndroidUtil.sHighestQueue.postRunnable(new Runnable() {
            @Override
            public void run() {
                final MainFragmentConfigHelper config = MainFragmentConfigHelper.getInstance();
            	AndroidUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                    	// The fragment may have been detached during the delay; getString and
                    	// getActivity need it attached.
                    	if (isAdded()) {
                    		mLoadingView.stopLoading();
                            FragmentPagerItems pages = new FragmentPagerItems(getActivity());
                			 if (config.hasConfig()) {
                				 final int pagerCount = config.getPagerCount();
                                 final SparseArrayCompat<MainTabConfigFragmentInfo> fragments = config.getFragments();
                                 // SparseArrayCompat.keyAt walks keys in ascending order, and
                                 // parseConfig uses tab positions 0..n-1 as keys, so the pages are
                                 // added in tab order.
                                 for (int i = 0; i < fragments.size(); i++) {
                                	 final int key = fragments.keyAt(i);
                                	 final MainTabConfigFragmentInfo fragmentInfo = fragments.get(key);
                                     pages.add(FragmentPagerItem.of(fragmentInfo.mName, fragmentInfo.mFragmentClz));
                                 }
                                 // Keeps every page alive: with 5 tabs the limit is 4. With a
                                 // single tab the value is 0, which ViewPager raises to its
                                 // minimum of 1.
                                 mViewPager.setOffscreenPageLimit(pagerCount - 1);
                                 if (TextUtils.isEmpty(config.getBgUrl())) {
                                	 mTabBg.setBackgroundResource(R.drawable.bg_main_tab_bottom);
                                 } else {
                                	 // Shows a white placeholder while the remote background image
                                	 // loads.
                                	 PicUtil.getInstance().load(config.getBgUrl()).placeholder(new ColorDrawable(0xffffffff)).into(mTabBg);
                                 }
                			 } else {
                                 // With no usable config there are four fixed tabs, and a limit of
                                 // 3 keeps all of them in memory.
                                 pages.add(FragmentPagerItem.of(getString(R.string.main_title_home), HomeFragment.class));
                                 pages.add(FragmentPagerItem.of(getString(R.string.main_title_category), CategoryFragment.class));
                                 pages.add(FragmentPagerItem.of(getActivity().getString(R.string.main_title_recommand),HomeRecommendFragment.class));
                                 pages.add(FragmentPagerItem.of(getString(R.string.main_title_service), UserCentralFragment.class));
                                 mViewPager.setOffscreenPageLimit(3);
                                 mTabBg.setBackgroundResource(R.drawable.bg_main_tab_bottom);
                			}
                			FragmentManager fragmentManager = getSupportFragmentManager();
                			 // 检查一下父Activity是否还存在，防止出现NPE
                			if (fragmentManager != null) {
                				mPagerAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
                			}
                            mViewPager.setAdapter(mPagerAdapter);
                            mTabLayout.setup(mViewPager, config);
                        	
                    	}
                    }
                });
            }
        }, 50);
    }
    
    /**
     * Ignores cached responses, so only fresh server data is stored. updateConfig only saves the
     * bytes; the current tabs change only after init reads the file again.
     */
    private void getConfigData() {
        final ShopJSONRequest request = ShopJSONRequest.builder().setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI + "app/tabCfg")
                .setClass(String.class)
                .setListner(new Response.SimpleListener<String>() {
                    @Override
                    public void onSuccess(String response, boolean isFromCache) {
                        if (isFromCache) return;
                        MainFragmentConfigHelper.getInstance().updateConfig(response);
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    public void setHomeFragmentShow() {
        // Does nothing until the pager has child views. The index falls back to 0, which is
        // HomeFragment in the fallback list.
        if ((mViewPager != null && mViewPager.getChildCount() > 0)) {
            if (MainFragmentConfigHelper.getInstance().hasConfig()) {
                mViewPager.setCurrentItem(MainFragmentConfigHelper.getInstance().getHomeIndex(), false);
            } else {
                mViewPager.setCurrentItem(0, false);
            }
        }
    }
    
    private void checkSystemAccount() {
        // Runs only when no one is logged in, system accounts are allowed and one exists.
        // setUseSystem is called before the token is fetched.
        if (!LoginManager.getInstance().hasLogin() && LoginManager.getInstance().iShopAccountManager.canUseSystem() && LoginManager.getInstance().hasSystemAccount() ) {
        	LoginManager.getInstance().iShopAccountManager.setUseSystem();
        	AndroidUtil.sStageQueue.postRunnable(new Runnable() {
				@Override
				public void run() {
					// The token is fetched on sStageQueue and handled on the UI thread.
					final String authToken = LoginManager.getInstance().getAccountAuthToken("eshopmobile");
					AndroidUtil.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							if (isAdded()) {
								if (!TextUtils.isEmpty(authToken)) {
									final LoginManager loginManager = LoginManager.getInstance();
									// Assumes the host activity is a BaseActivity. After the local
									// login the cart and account views are refreshed, and the
									// login is broadcast with the user id and account id.
									loginManager.loginSystem(authToken);
									((BaseActivity)getActivity()).updateCartAndAccount();
									    // broadcast the system authToken
										SubProcessLoginManager.getInstance().broadcastLogin(true, authToken,
												loginManager.getPrefUserId(),
												loginManager.getAccountId());
								} else {
									// An empty token counts as a failure: the listener is told
									// with 0, if one is set, and a failure toast is shown.
									if (mListener != null) {
										mListener.noticeWebView(0);
									}
									ToastUtil.show(ShopApp.instance
											.getString(R.string.login_system_failed));
								}
							}
						}
					});
				}
        	});
        }
    }
    
    private void handleAdInfo() {
    	// The ad is stored as JSON. It is shown only if it has a url and its id is empty or
    	// differs from the last shown id; for example a stored id "7" with a last shown id "7" is
    	// skipped, while an empty id passes on every view creation.
    	String adInfoStr = PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_ad_info", "");
    	if (!TextUtils.isEmpty(adInfoStr)) {
    		final AdInfo adInfo = JSON.parseObject(adInfoStr, AdInfo.class);
    		if (adInfo != null && !TextUtils.isEmpty(adInfo.url) && (TextUtils.isEmpty(adInfo.id) || !TextUtils.equals(adInfo.id, PreferenceUtil.getStringPref(ShopApp.instance, "pref_key_ad_info_id", "")))) {
    			AndroidUtil.sStageQueue.postRunnable(new Runnable() {
					@Override
					public void run() {
						try {
							final Bitmap bm;
							// Picasso's get() loads synchronously, so it runs on the background
							// queue. The image is resized to the dp size in pixels only when both
							// sizes are positive.
							if (adInfo.widthInDp > 0 && adInfo.heightInDp > 0) {
								bm = PicUtil.getInstance().load(adInfo.url).resize(DensityUtil.dip2px(adInfo.widthInDp), DensityUtil.dip2px(adInfo.heightInDp)).get();
							} else {
								bm = PicUtil.getInstance().load(adInfo.url).get();
							}
							AndroidUtil.runOnUIThread(new Runnable() {
								@Override
								public void run() {
									displayAdImage(bm, adInfo.jump_info, adInfo.id);
								}
							});
						} catch (IOException e) {
							// When loading fails nothing is shown and the id is not recorded, so
							// the ad is tried again on the next view creation.
							e.printStackTrace();
						}
					}
				});
    		}
    	}
    }
    
    private void displayAdImage(final Bitmap bm, final String jumpInfo, final String id) {
    	// No dialog is built for a missing bitmap or once the fragment has stopped.
    	if (bm != null && mShowAdFlag) {
    		ImageView adView = new ImageView(getActivity());
    		adView.setAdjustViewBounds(true);
    		adView.setImageBitmap(bm);
    		
    		final Dialog dialog = new Dialog(getActivity());
    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		dialog.setCancelable(true);
    		dialog.setContentView(adView);
    		dialog.setCanceledOnTouchOutside(true);
			// A transparent window background leaves only the image visible.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			
			adView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The jump info is parsed as JSON and opened as a plugin, with pluginPrevious
					// derived from the app channel id. Malformed JSON is ignored, but the dialog
					// is still dismissed.
					if (!TextUtils.isEmpty(jumpInfo)) {
						JSONObject info;
						try {
							info = new JSONObject(jumpInfo);
							Bundle bundle = new Bundle();
			        		String preCids = ChannelUtils.getNextCid(ShopApp.instance.channelId, "m0");
			        		bundle.putString("pluginPrevious", preCids);
							BasePluginFragment.startNewPlugin(getActivity(), info, bundle);
						} catch (JSONException e) {
						}
					}
					if (dialog != null) {
						dialog.dismiss();
					}
					
					// A click ends the ad's use, so the bitmap is recycled after the dialog
					// closes.
					if (bm != null && !bm.isRecycled()) {
						bm.recycle();
					}
				}
			});
			
			// Shown only while the home tab is current. The id is recorded only when the ad is
			// shown, so an ad skipped on another tab is offered again next time.
			if (mShowAdFlag && mViewPager.getCurrentItem() == MainFragmentConfigHelper.getInstance().getHomeIndex()) {
				dialog.show();
				PreferenceUtil.setStringPref(ShopApp.instance, "pref_key_ad_info_id", id);
			}
    	}
    }
}
