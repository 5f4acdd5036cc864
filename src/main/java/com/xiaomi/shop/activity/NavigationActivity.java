/*
 * NavigationActivity is a side navigation pane. On creation it starts MainActivity, asks
 * NavigationPresenter for navigation data, and subscribes to EventBus and to a local force-update
 * broadcast. setData rebuilds two lists of NavigationItemView from a NavConfig: categories in
 * mCategoryViewContainer and tabs in mTabViewContainer. Clicks on these items open the main page
 * through MishopRouter with a tabType bundle. MainPageSelectedEvent moves the highlight, so the
 * pane follows the page shown elsewhere. The two selected-position fields index into the
 * containers, and categoryIdList and tabNameList are filled in container order so event keys can
 * be turned into positions. When the embedding switch is on, a split rule pairs this activity with
 * the main, plugin root and goods activities.
 */
package com.xiaomi.shop.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.window.embedding.SplitController;
import androidx.window.embedding.SplitPairFilter;
import androidx.window.embedding.SplitPairRule;

import com.xiaomi.plugin.XmPluginHostApi;
import com.xiaomi.shop.R;
import com.xiaomi.shop.lib.upgrade.SkyTreeUpgrade;
import com.xiaomi.shop.lib.upgrade.SkyTreeUtils;
import com.xiaomi.shop.model.NavCategoryBean;
import com.xiaomi.shop.model.NavConfig;
import com.xiaomi.shop.model.NavItemInfo;
import com.xiaomi.shop.model.NavTabBean;
import com.xiaomi.shop.presenter.NavigationPresenter;
import com.xiaomi.shop.router.MishopRouter;
import com.xiaomi.shop.view.NavigationItemView;
import com.xiaomi.shop.yrnsdk.debug.MiShopDebugActivity;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.activity.MainActivity;
import com.xiaomi.shop2.event.CategorySelectedEvent;
import com.xiaomi.shop2.event.MainPageSelectedEvent;
import com.xiaomi.shop2.event.PrivacyDisagreeClickEvent;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.PreferenceUtil;
import com.xiaomi.shop2.util.SystemBarTintManager;
import com.xiaomi.shop2.utils.ArrayUtils;
import com.xiaomi.shop2.widget.LoadingView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 导航堆叠页
 */
public class NavigationActivity extends FragmentActivity {
    public String toPluginId;
    private ArrayList<NavCategoryBean> mNavCategoryBeans = new ArrayList<NavCategoryBean>();
    private LinearLayout mCategoryViewContainer;
    /**
     * Position of the highlighted category view in mCategoryViewContainer; -1 means no category is
     * highlighted.
     */
    private int mCurCategorySelectedPosition = -1;
    /**
     * Position of the highlighted tab view in mTabViewContainer (a container index, not a config
     * index); -1 means none.
     */
    private int mCurTabSelectedPosition = 0;
    private LinearLayout mTabViewContainer;
    private View mForceUpdate;
    private LinearLayout mHomepageViewContainer;
    private LoadingView loadingView;
    private NavigationPresenter mNavPresenter;
    /**
     * Tab types in the same order as the tab views are added, so indexOf(type) gives a container
     * position.
     */
    private ArrayList<String> tabNameList = new ArrayList<>();
    /**
     * Category ids in the same order as the category views, so indexOf(id) gives a container
     * position.
     */
    private ArrayList<String> categoryIdList = new ArrayList<>();
    private TextView mCategoryTitle;
    private TextView mShopTitle;
    /**
     * Package and class names used to build the ComponentName pairs for the split rule.
     */
    public static final String PACKAGE_NAME = "com.xiaomi.shop";
    public static final String NAVI_CLASSNAME = "com.xiaomi.shop.activity.NavigationActivity";
    public static final String MAIN_CLASSNAME = "com.xiaomi.shop2.activity.MainActivity";
    public static final String GOODS1_CLASSNAME = "com.xiaomi.shop2.plugin.PluginProductDetailActivity1";
    public static final String GOODS2_CLASSNAME = "com.xiaomi.shop2.plugin.PluginProductDetailActivity2";
    public static final String CHAT_CLASSNAME = "com.xiaomi.shop2.plugin.PluginChatActivity";
    public static final String PLUGINROOT_CLASSNAME = "com.xiaomi.shop2.plugin.PluginRootActivity";
    public static final String CART_CLASSNAME = "com.xiaomi.shop2.plugin.PluginCartActivity";
    public static final String PIP_CLASSNAME = "com.xiaomi.shop2.plugin.PIPActivity";
    /**
     * Last config passed to setData, kept so onConfigurationChanged can rebuild the lists.
     */
    private NavConfig mNavConfig;
    private ImageView mImgIcon;
    /**
     * Kept so the registered rule can be removed again in unSplitRigisterRule.
     */
    private SplitPairRule mSplitRule;
    private BroadcastReceiver mForceUpdateReceiver;

    @RequiresApi(api = Build.VERSION_CODES.P)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This runs before super.onCreate and before MainActivity is launched below, so any split
        // rule is already registered when that launch happens.
        handleEmbedeActivity(DeviceUtil.getInstance().getEmbedeActivitySwitch());

        super.onCreate(savedInstanceState);
        View decor = LayoutInflater.from(this).inflate(R.layout.navigation_activity_layout,null);
        setContentView(decor);

        // CLEAR_TOP brings back an existing MainActivity instead of stacking a new one, and the
        // copied extras pass this launch's arguments through to it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }

        startActivity(intent);

        mCategoryViewContainer = (LinearLayout) findViewById(R.id.category_item_container);

        mImgIcon = findViewById(R.id.iv_icon);
        mTabViewContainer = (LinearLayout) findViewById(R.id.tab_item_container);
        mShopTitle = findViewById(R.id.xiaomi_shop_tv);
        mCategoryTitle = findViewById(R.id.product_category_title_tv);
        mForceUpdate = findViewById(R.id.force_update);

        // Swallow touches so the force-update overlay blocks the views below it
        mForceUpdate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        loadingView = (LoadingView) findViewById(R.id.loading);
        mShopTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mCategoryTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mNavPresenter = new NavigationPresenter(this, loadingView);
        mNavPresenter.getNavData();
        // greenrobot EventBus throws if a subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Clear fitsSystemWindows and top padding up the view hierarchy
            View v = decor;
            // The walk starts at the inflated layout and climbs through each View parent until it
            // reaches the root, whose parent is not a View. This only works because setContentView
            // has already attached the layout.
            while (v != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && v.getFitsSystemWindows() && v.getPaddingTop() > 0) {
                    v.setPadding(v.getPaddingLeft(), 0, v.getPaddingRight(), v.getPaddingBottom());
                }
                v.setFitsSystemWindows(false);

                if (v.getParent() instanceof View) {
                    v = (View) v.getParent();
                } else {
                    v = null;
                }
            }
        }

        // Makes the status bar transparent with dark icons so the pane's own background shows
        // through.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setTintColor(getResources().getColor(R.color.transparent));

        tintManager.setStatusBarDarkMode(true,this);
        if (mImgIcon != null) {
            // The icon opens the debug screen only while the plugin host reports dev mode;
            // otherwise the click does nothing.
            mImgIcon.setOnClickListener((View v) -> {
                if (XmPluginHostApi.instance() != null && XmPluginHostApi.instance().isDevMode()) {
                    startActivity(new Intent(this, MiShopDebugActivity.class));
                }
            });
        }
        // The receiver is registered here once per creation and unregistered in onDestroy.
        addBroadcastReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setNavigationBarColor only takes effect when the window draws the system bar
        // backgrounds, so the flag is added first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(Color.WHITE);
    }

    /**
     * Registers a local receiver for APP_FORCE_UPDATE that makes the touch-swallowing overlay
     * visible. Nothing in this class hides the overlay again. The reference is stored in
     * mForceUpdateReceiver so that onDestroy can unregister it.
     */
    public void addBroadcastReceiver() {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("SkyTreeUtils", "NavigationActivity addBroadcastReceiver 开始强制更新");
                        if (mForceUpdate != null) {
                            mForceUpdate.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };
        mForceUpdateReceiver = broadcastReceiver;
        IntentFilter intentFilter = new IntentFilter("APP_FORCE_UPDATE");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mForceUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mForceUpdateReceiver);
        }
        unSplitRigisterRule();
    }

    /**
     * A rule is added only when the switch is on, the device supports splits and no split rules
     * are registered yet. This keeps a recreated activity from adding a second rule.
     */
    public void handleEmbedeActivity(boolean isEmbede) {
        if (isEmbede) {
            if (!SplitController.getInstance().isSplitSupported()) {
                return;
            }
            if (SplitController.getInstance().getSplitRules().isEmpty()) {
                registerFullScreenRuleForTargetActivity();
            }
        }
    }

    /**
     * Each filter has this activity as the primary and one of plugin root, main or the two goods
     * detail activities as the secondary, with no intent action. Any earlier rule from this
     * instance is removed before the new one is registered, and DeviceUtil is told the app is
     * embedded.
     */
    private void registerFullScreenRuleForTargetActivity() {
        Set<SplitPairFilter> splitPairFilterSet = new LinkedHashSet<>();
        ComponentName pipActivityName1 = new ComponentName(PACKAGE_NAME, PLUGINROOT_CLASSNAME);
        ComponentName pipActivityName2 = new ComponentName(PACKAGE_NAME, MAIN_CLASSNAME);
        ComponentName pipActivityName3 = new ComponentName(PACKAGE_NAME, NAVI_CLASSNAME);
        ComponentName pipActivityName4 = new ComponentName(PACKAGE_NAME, GOODS1_CLASSNAME);
        ComponentName pipActivityName5 = new ComponentName(PACKAGE_NAME, GOODS2_CLASSNAME);
        SplitPairFilter filter1 = new SplitPairFilter(pipActivityName3, pipActivityName1, null);
        SplitPairFilter filter2 = new SplitPairFilter(pipActivityName3, pipActivityName2, null);
        SplitPairFilter filter3 = new SplitPairFilter(pipActivityName3, pipActivityName4, null);
        SplitPairFilter filter4 = new SplitPairFilter(pipActivityName3, pipActivityName5, null);
        splitPairFilterSet.add(filter1);
        splitPairFilterSet.add(filter2);
        splitPairFilterSet.add(filter3);
        splitPairFilterSet.add(filter4);
        unSplitRigisterRule();
        // Converts 600 dp to pixels for the rule's width argument.
        int dimen8dp = DensityUtil.dip2px(600.0F);

        mSplitRule = new SplitPairRule(
                splitPairFilterSet,
                false,
                false,
                false,
                dimen8dp,
                600,
                0.3F,
                3);
        SplitController.getInstance().registerRule(mSplitRule);
        DeviceUtil.getInstance().setIsEmbede(true);
    }

    private void unSplitRigisterRule() {
        if (mSplitRule != null) {
            SplitController.getInstance().unregisterRule(mSplitRule);
        }
    }

    /**
     * Rebuilds both lists with the current pad/fold flag, because tab highlighting differs on
     * those devices.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isPad = DeviceUtil.getInstance().isPadOrFold();
        setData(mNavConfig,isPad);
    }

    /**
     * If the app's top activity is this pane, finishAffinity closes it along with the activities
     * below it that share its affinity. Otherwise the back press goes to the top activity, which
     * is often the page shown beside the pane. If there is no top activity, nothing happens.
     */
    @Override
    public void onBackPressed() {
        Activity topActivity = ShopApp.instance.getTopActivity();
        if (topActivity != null) {
            if (topActivity instanceof NavigationActivity) {
                finishAffinity();
            } else {
                topActivity.onBackPressed();
            }
        }
    }

    /**
     * Phone-style rebuild: the highlighted tab follows ShopApp.mHomePageIndex.
     */
    public void setData(NavConfig navConfig) {
        setData(navConfig, false);
    }

    public void setData(NavConfig navConfig, boolean isPad) {
        // A null config leaves the current lists and mNavConfig unchanged.
        if (navConfig == null) {
            return;
        }
        mNavConfig = navConfig;
        categoryIdList.clear();
        tabNameList.clear();
        mNavCategoryBeans = navConfig.category_v3;
        mCategoryViewContainer.removeAllViews();
        // The previous category highlight is remembered and restored only if that index still
        // exists. For example, if position 2 was highlighted and the new config has two
        // categories, nothing is highlighted and the position stays -1.
        int prevCategoryPosition = mCurCategorySelectedPosition;
        mCurCategorySelectedPosition = -1;
        if (!ArrayUtils.checkArrayEmpty(mNavCategoryBeans)) {
            for (int i  = 0 ; i < mNavCategoryBeans.size() ; i++) {
                NavCategoryBean navCategoryBean = mNavCategoryBeans.get(i);

                //category的id
                categoryIdList.add(mNavCategoryBeans.get(i).category_id);
                NavigationItemView tabView = new NavigationItemView(this);
                NavItemInfo navItemInfo = new NavItemInfo();
                navItemInfo.imgUrl = navCategoryBean.img_icon;
                navItemInfo.titleName =  navCategoryBean.category_name;
                navItemInfo.viewType = "category";
                tabView.bindData(navItemInfo);
                final int finalI = i;
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In the simplified version, a category click only posts
                        // PrivacyDisagreeClickEvent and does not navigate.
                        if (PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_in_simplified_version", false)) {
                            EventBus.getDefault().post(new PrivacyDisagreeClickEvent());
                            return;
                        }
                        // The router is skipped only when the category fragment is already showing
                        // and a valid category is highlighted. In that case CategorySelectedEvent
                        // alone switches the category. The home page index is then set to 1.
                        if (!(ShopApp.instance.mIsCategoryFragment && mCurCategorySelectedPosition >= 0&& !ArrayUtils.checkArrayEmpty(categoryIdList)&&
                                mCurCategorySelectedPosition < categoryIdList.size())) {
                            gotoCategoryWithId(navCategoryBean.category_id);
                        }
                        ShopApp.instance.mCategoryPosition = finalI;
                        EventBus.getDefault().post(new CategorySelectedEvent(finalI));
                        ShopApp.instance.mHomePageIndex = 1;
                    }
                });
                if (i == prevCategoryPosition) {
                    tabView.setSelected();
                    mCurCategorySelectedPosition = i;
                }
                mCategoryViewContainer.addView(tabView);
            }
        }
        // The tab list is always cleared. If the config has no tabs, the method returns here and
        // leaves the tab area empty.
        mTabViewContainer.removeAllViews();
        mCurTabSelectedPosition = -1;
        if(navConfig.tab == null) return;
        if(ArrayUtils.checkArrayEmpty(navConfig.tab.tab_config)) return;
        ArrayList<NavTabBean> tab_config = navConfig.tab.tab_config;
        int index = 0;
        for(int j = 0; j < tab_config.size(); j++){
            final NavTabBean navTabBean = tab_config.get(j);
            // Tabs of type category are left out because categories already appear in the upper
            // list.
            if (TextUtils.equals("category", navTabBean.type)) {
                continue;
            }
            tabNameList.add(navTabBean.type);
            if(navTabBean != null){
                NavigationItemView tabView = new NavigationItemView(this);
                NavItemInfo navItemInfo = new NavItemInfo();
                navItemInfo.viewType = "tab";
                navItemInfo.titleName = navTabBean.name;
                navItemInfo.imgUrl = navTabBean.icon_normal;
                navItemInfo.selectedImgUrl = navTabBean.icon_selected;
                tabView.bindData(navItemInfo);
                final int index1 = j;
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The home tab stays reachable in the simplified version, while every
                        // other tab is blocked there.
                        if (!TextUtils.equals("home", navTabBean.type)) {
                            if (PreferenceUtil.getBooleanPref(ShopApp.instance, "pref_in_simplified_version", false)) {
                                EventBus.getDefault().post(new PrivacyDisagreeClickEvent());
                                return;
                            }
                        }

                        gotoHomepageWithTabType(navTabBean.type);
                        // mHomePageIndex stores the config index j, which still counts the skipped
                        // category entries.
                        ShopApp.instance.mHomePageIndex = index1;

                    }
                });
                // On pad, only config entry 0 can be highlighted, so if that entry is a category,
                // no tab is highlighted. On phone, j is compared with mHomePageIndex while the
                // stored position is the container index. For example, with config [home,
                // category, mine] and mHomePageIndex 2, the mine tab matches at j=2 and
                // mCurTabSelectedPosition becomes 1.
                if (isPad) {
                    if (j == 0) {
                        // clearSelectedState also removes any category highlight restored above,
                        // so a highlighted tab replaces it.
                        clearSelectedState();
                        tabView.setSelected();
                        mCurTabSelectedPosition = 0;
                    }
                } else {
                    if (index1 == ShopApp.instance.mHomePageIndex) {
                        clearSelectedState();
                        tabView.setSelected();
                        mCurTabSelectedPosition = index;
                    }
                    index++;
                }

                mTabViewContainer.addView(tabView);
            }
        }
    }

    /**
     * Removes the highlight from both lists, which keeps at most one item highlighted across the
     * tabs and categories.
     */
    private void clearSelectedState() {
        //取消tab的选中态
        if (mCurTabSelectedPosition >= 0 && mCurTabSelectedPosition < mTabViewContainer.getChildCount()) {
            NavigationItemView selectedView = (NavigationItemView) mTabViewContainer.getChildAt(mCurTabSelectedPosition);
            if (selectedView != null) {
                selectedView.setUnselected();
            }
            mCurTabSelectedPosition = -1;
        }

        //取消category的选中态
        if (mCurCategorySelectedPosition >= 0 && mCurCategorySelectedPosition < mCategoryViewContainer.getChildCount()) {
            View selectedView = mCategoryViewContainer.getChildAt(mCurCategorySelectedPosition);
            if (selectedView != null && (selectedView instanceof NavigationItemView)) {
                ((NavigationItemView)selectedView).setUnselected();
            }
            mCurCategorySelectedPosition = -1;
        }
    }

    /**
     * Opens the main page for the given tab type through the router. The "tabType" bundle key
     * tells the target which tab to show.
     */
    private void gotoHomepageWithTabType(String tabType) {
        Bundle bundle = new Bundle();
        bundle.putString("tabType", tabType);
        MishopRouter.from(this).withBundle(bundle).toPlugin("100").useComponentName(true).start();
    }

    //跳转到分类
    private void gotoCategoryWithId(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("tabType", "category");
        bundle.putString("category_id", id);
        // The same route as for tabs, with tabType "category" and the chosen category id.
        MishopRouter.from(this).withBundle(bundle).toPlugin("100").useComponentName(true).start();

    }

    /**
     * For "tab" events, tabName holds a tab type. An unknown type gives indexOf -1, which
     * setSelectTab ignores. For "category" events, an unknown id or the already highlighted
     * position is ignored.
     */
    public void onEvent(MainPageSelectedEvent event) {
        if (TextUtils.equals("tab", event.type)) {
            //MainPageSelectedEvent中tabName对应的是tab的type值
            setSelectTab(tabNameList.indexOf(event.tabName));
        }

        if (TextUtils.equals("category", event.type)) {
            //MainPageSelectedEvent中tabName对应的是category的id
            int position = categoryIdList.indexOf(event.tabName);
            if (position >= 0 && position < mCategoryViewContainer.getChildCount() && mCurCategorySelectedPosition != position) {
                clearSelectedState();//取消所有之前选中的item
                NavigationItemView categoryView = (NavigationItemView) mCategoryViewContainer.getChildAt(position);
                categoryView.setSelected();
                mCurCategorySelectedPosition = position;
            }
        }
    }

    //设置对应index的tab为选中状态
    private void setSelectTab(int index) {
        // Nothing happens for an out-of-range index or the tab already highlighted. Container
        // positions 0 and 3 also start the upgrade check for the home and mine pages before the
        // highlight moves.
        if (index >= 0 && index < mTabViewContainer.getChildCount() && mCurTabSelectedPosition != index) {
            if (index == 0) {
                Log.i(SkyTreeUtils.TAG, " NavigationActivity 切换首页tab");
                SkyTreeUtils.startCheckUpgrade(SkyTreeUpgrade.HOME_PAGE);
            } else if (index == 3){
                Log.i(SkyTreeUtils.TAG, " NavigationActivity 切换个人中心tab");
                SkyTreeUtils.startCheckUpgrade(SkyTreeUpgrade.MINE_PAGE);
            }
            clearSelectedState();//取消所有之前选中的item
            NavigationItemView tabView1 = (NavigationItemView) mTabViewContainer.getChildAt(index);
            tabView1.setSelected();
            mCurTabSelectedPosition = index;
        }
    }
}
