/*
 * Gives each legacy screen one frame: setCustomContentView puts a title bar and a cart bar around
 * the screen's own layout, and showFragment swaps fragments by tag into it, with subclasses
 * supplying the fragments through newFragmentByTag. The check-update action stays registered with
 * ShopIntentService from onCreate to onDestroy, so a subclass that overrides either must call
 * through to super. checkUpdate starts the service, and onServiceCompleted reports the outcome
 * only when the user asked for the check. A subclass that overrides onServiceCompleted calls super
 * first to keep that report. The home button goes through onBackPressed, so a subclass's back
 * handling covers it too.
 */
package com.xiaomi.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.shop.R;
import com.xiaomi.shop.ShopIntentService;
import com.xiaomi.shop.ShopIntentServiceAction;
import com.xiaomi.shop.util.ToastUtil;
import com.xiaomi.shop.widget.BaseLayout;

/**
 * Base of the legacy screens: a title bar (home button, title, a right-hand view) over the
 * screen's own layout, fragments shown by tag into the layout's R.id.container, the check for a
 * new version through ShopIntentService, the cart bar under it (opens the cart), and the way to
 * the account tab.
 */
public class BaseActivity extends FragmentActivity implements ShopIntentService.Listener {

    /**
     * Made on the thread that builds the activity, the main thread, so anything posted to it runs
     * there.
     */
    protected final Handler mHandler = new Handler();
    protected View mHomeButton;
    protected View mShoppingStatusBar;
    protected View mMenuItemUpdate;
    protected MenuItem mMenuItemRefresh;
    /**
     * Set by checkUpdate and true only until the next check-update result arrives, so automatic
     * checks stay silent.
     */
    protected boolean mUserCheckUpdate;

    private View mTitleBar;
    private TextView mTitleView;
    private ViewGroup mRightContainer;
    private ShopIntentServiceAction mCheckUpdateAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCheckUpdateAction = new ShopIntentServiceAction("com.xiaomi.shop.action_check_update", this);
        ShopIntentService.registerAction(mCheckUpdateAction);
    }

    @Override
    protected void onDestroy() {
        ShopIntentService.unregisterAction(mCheckUpdateAction);
        super.onDestroy();
    }

    public View getHomeButton() {
        return mHomeButton;
    }

    /**
     * Must run before the title bar setters and setRightView, which do nothing while their views
     * are still null. The base layout is set first and the screen's layout is inflated into its
     * R.id.base_content, so findViewById reaches the views of both.
     */
    public void setCustomContentView(int layoutResId) {
        super.setContentView(R.layout.base_activity);
        mTitleBar = findViewById(R.id.title_bar);
        mTitleView = (TextView) findViewById(R.id.title);
        mHomeButton = findViewById(R.id.home);
        mRightContainer = (ViewGroup) findViewById(R.id.title_right);
        mShoppingStatusBar = findViewById(R.id.shopping_bar);
        mMenuItemUpdate = findViewById(R.id.update_indicator);
        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed, so a subclass that overrides it, to ask first
                // or to let a page go back, handles the home button too.
                onBackPressed();
            }
        });
        mShoppingStatusBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseActivity.this, ShoppingActivity.class));
            }
        });
        // The first child of the content frame is the root of base_activity; only when that root
        // is a BaseLayout can a back key listener be hooked in.
        View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (root instanceof BaseLayout) {
            ((BaseLayout) root).setBackKeyListener(getBackKeyListener());
        }
        FrameLayout content = (FrameLayout) findViewById(R.id.base_content);
        LayoutInflater.from(this).inflate(layoutResId, content, true);
        // A title set before this call had no title view to land in; setting the current title
        // again copies it into mTitleView.
        setTitle(getTitle());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Null until setCustomContentView has run, and that method then re-sends the current
        // title.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /** Who may take the back key before the screen's views; none by default. */
    protected BaseLayout.BackKeyListener getBackKeyListener() {
        return null;
    }

    public void setTitleBarEnable(boolean enable) {
        if (mTitleBar != null) {
            mTitleBar.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void setHomeButtonEnable(boolean enable) {
        if (mHomeButton != null) {
            mHomeButton.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setShoppingBarEnable(boolean enable) {
        if (mShoppingStatusBar != null) {
            mShoppingStatusBar.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    public void setRightView(View view) {
        if (mRightContainer != null && view != null) {
            // A view can have only one parent, so it is taken off its old one first; otherwise
            // addView would throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Replaces rather than stacks, so there is at most one right view. A null view leaves
            // the current one in place.
            mRightContainer.removeAllViews();
            mRightContainer.addView(view);
        }
    }

    public void setRightView(ImageView view) {
        // The cast sends the call to the View overload; without it the method would call itself.
        setRightView((View) view);
    }

    /** The fragment that goes with a tag, made when showFragment first shows that tag. */
    protected Fragment newFragmentByTag(String tag) {
        return null;
    }

    public void showFragment(String tag, Bundle bundle, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        // A fragment already held under the tag is reused and the bundle is then ignored, because
        // arguments are set only on a newly made fragment.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = newFragmentByTag(tag);
            if (fragment == null) {
                // When a subclass has no fragment for the tag, the screen stays as it is.
                return;
            }
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
        }
        FragmentTransaction ft = fm.beginTransaction();
        // A screen whose own layout has an R.id.container gets the fragment there; any other
        // screen has it fill the whole base content area.
        ft.replace(findViewById(R.id.container) != null ? R.id.container : R.id.base_content, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        // Allowing state loss lets this run after the activity's state was saved, at the cost of
        // the change not being restored.
        ft.commitAllowingStateLoss();
    }

    /** Opens the account tab of the home screen, where the user signs in. */
    public void gotoAccount() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.xiaomi.shop.activity.MainActivity");
        // With CLEAR_TOP and SINGLE_TOP, a running home screen is brought forward and the
        // activities above it are closed. It then gets this intent through onNewIntent instead of
        // being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("com.xiaomi.shop.extra_go_to_fragment", "fragment_tag_account");
        startActivity(intent);
    }

    /** Signing in happens on the account tab. */
    public void gotoLogin() {
        gotoAccount();
    }

    public void checkUpdate(boolean userTriggered) {
        mUserCheckUpdate = userTriggered;
        Intent intent = new Intent(this, ShopIntentService.class);
        intent.setAction("com.xiaomi.shop.action_check_update");
        startService(intent);
    }

    public void checkActivity() {
        Intent intent = new Intent(this, ShopIntentService.class);
        intent.setAction("com.xiaomi.shop.action_check_activity");
        startService(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenuItemRefresh = menu.add(Menu.NONE, R.id.menu_refresh, Menu.NONE, R.string.refresh);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onServiceCompleted(String action, Intent callbackIntent) {
        // Automatic checks, and any other action a subclass registers, fall through here with no
        // message.
        if ("com.xiaomi.shop.action_check_update".equals(action) && mUserCheckUpdate) {
            mUserCheckUpdate = false;
            String url = callbackIntent.getStringExtra("com.xiaomi.shop.extra_update_url");
            // An empty or missing update URL means there is no new version; otherwise the toast
            // names the version extra.
            if (TextUtils.isEmpty(url)) {
                ToastUtil.show(this, R.string.update_no_new_version);
            } else {
                ToastUtil.show(this, getString(R.string.update_new_version,
                        callbackIntent.getStringExtra("com.xiaomi.shop.extra_update_version")));
            }
        }
    }
}
