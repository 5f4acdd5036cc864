/*
 * Hosts one native home-section widget inside a React Native view and keeps the React layout in
 * step with that widget's size. draw picks a widget class by the section's mViewType, lets it draw
 * the section and appends it, and bind then forwards to that same widget, so draw must run first.
 * Any requestLayout queues one frame callback that re-measures against screen-sized bounds, lays
 * the children out in place and sends the measured width and height for this view id to
 * UIManagerModule on the native modules thread. The ThemedReactContext is kept apart from the
 * view's own Context so that this size report can reach the bridge.
 */
package com.xiaomi.react.packages.modules.view.jianyu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.GuardedRunnable;
import com.facebook.react.modules.core.ChoreographerCompat;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.xiaomi.mirn_sdk.utils.LogUtils;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeSection;
import com.xiaomi.view.type.widget.HomeActionTitleView;
import com.xiaomi.view.type.widget.HomeListOneType15View;
import com.xiaomi.view.type.widget.HomeListThreeType4View;
import com.xiaomi.view.type.widget.HomeListTwoType14View;
import com.xiaomi.view.type.widget.HomeNewTitleView;
import com.xiaomi.view.type.widget.HomeSettingTitleView;
import com.xiaomi.view.type.widget.HomeStarAutoFillItem;
import com.xiaomi.view.type.widget.HomeTimeCountDownBigView;
import com.xiaomi.view.type.widget.HomeTitleView1;
import com.xiaomi.view.type.widget.IHomeItemView;
import com.xiaomi.view.type.widget.LuckyCouponTimeView;

public class MRNPluginView extends LinearLayout implements IHomeItemView {

    public static final String TAG = "MRNPluginView";
    /**
     * The single widget built by draw; it stays null until a matching mViewType arrives, and bind
     * does nothing while it is null.
     */
    private View mPluginView;
    /**
     * Needed only for the size report in requestLayout; only the first constructor sets it, so
     * views built through the plain Context constructors never report their size.
     */
    private ThemedReactContext mReactContext;
    private HomeThemeListAdapter.OnLoginListener mLoginListener;//登陆状态监听


    /**
     * Builds the view on context2, which the manager passes as the current Activity or as the
     * React context itself, and stores the ThemedReactContext for bridge calls; initView has
     * already run by the time these two fields are set.
     */
    public MRNPluginView(@NonNull ThemedReactContext context,Context context2, HomeThemeListAdapter.OnLoginListener listener) {
        this(context2);
        mReactContext = context;
        mLoginListener = listener;
    }

    public MRNPluginView(@NonNull Context context) {
        this(context, null);
    }

    public MRNPluginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MRNPluginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Fills the parent's width, wraps its height and stacks children vertically, so the widget's
     * own height decides the size reported to React.
     */
    private void initView() {
        ViewGroup.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setOrientation(VERTICAL);
    }

    /**
     * True from the moment a frame callback is posted until that callback starts, so a burst of
     * requestLayout calls within one frame produces a single measure, layout and size report.
     */
    private boolean layoutEnqueued;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Ignores the specs passed in and measures the children with the screen size as an upper
        // bound, so content wraps to its natural size. On a 1080 by 2340 pixel screen, for
        // example, children may take at most 1080 wide and 2340 tall, whatever size React
        // assigned.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int measuredWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
        int measuredHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

        super.onMeasure(measuredWidth, measuredHeight);

    }

    @Override
    public void requestLayout() {
        // The normal Android request still goes out first; the queued callback then forces the
        // measure and layout itself.
        super.requestLayout();

        if (!layoutEnqueued) {
            layoutEnqueued = true;
            ReactChoreographer.getInstance().postFrameCallback(ReactChoreographer.CallbackType.DISPATCH_UI,
                    new ChoreographerCompat.FrameCallback() {
                        @Override
                        public void doFrame(long frameTimeNanos) {
                            // Cleared before measuring, so a requestLayout fired during this pass
                            // can queue another frame.
                            layoutEnqueued = false;

                            // Measure
                            int width = getWidth();
                            int height = getHeight();

                            // onMeasure replaces these EXACTLY specs with screen-sized AT_MOST
                            // specs, so the measured size read below comes from the content and
                            // not from the current bounds.
                            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

                            measure(widthMeasureSpec, heightMeasureSpec);

                            // Layout
                            int left = getLeft();
                            int top = getTop();
                            int right = getRight();
                            int bottom = getBottom();

                            // Lays out at the current edges, so the children are repositioned
                            // while the view's own bounds stay where React placed them.
                            layout(left, top, right, bottom);

                            LogUtils.d(TAG, "left=" + getLeft() + ",top=" + getTop(), ",right=" + getRight() + ",bottom=" + getBottom());

                            // Captured as effectively final locals for the runnable: content
                            // measuring 1080 by 640, for example, sends width 1080 and height 640
                            // for this view's id.
                            int width1 = getMeasuredWidth();
                            int height1 = getMeasuredHeight();
                            LogUtils.d(TAG, "width=" + width1 + ",height=" + height1);

                            if (mReactContext != null) {
                                LogUtils.d(TAG, "mReactContext is not null");
                                // updateNodeSize is posted to the native modules thread, and
                                // GuardedRunnable passes any runtime exception to the context's
                                // exception handler.
                                mReactContext.runOnNativeModulesQueueThread(new GuardedRunnable(mReactContext) {
                                    @Override
                                    public void runGuarded() {
                                        mReactContext.getNativeModule(UIManagerModule.class)
                                                .updateNodeSize(getId(), width1, height1);
                                    }
                                });
                            }

                        }
                    });
        }
    }


    @Override
    public void draw(HomeSection item) {

        // Each case builds its widget on this view's Context, has it draw the section and keeps it
        // in mPluginView. "title_more" and "home_title" both use HomeTitleView1, and only the
        // coupon and big countdown widgets receive the current time; the coupon widget also gets
        // the login listener. An unmatched type assigns nothing, so on a fresh view nothing is
        // added and bind does nothing.
        switch (item.mViewType) {
            case "home_title":
                HomeTitleView1 homeTitleView1 = new HomeTitleView1(getContext());
                homeTitleView1.draw(item);
                mPluginView = homeTitleView1;
                break;
            case "new_home_title":
                HomeNewTitleView homeNewTitleView = new HomeNewTitleView(getContext());
                homeNewTitleView.draw(item);
                mPluginView = homeNewTitleView;
                break;
            case "setting_title":
                HomeSettingTitleView homeSettingTitleView = new HomeSettingTitleView(getContext());
                homeSettingTitleView.draw(item);
                mPluginView = homeSettingTitleView;
                break;
            case "list_action_title":
                HomeActionTitleView homeActionTitleView = new HomeActionTitleView(getContext());
                homeActionTitleView.draw(item);
                mPluginView = homeActionTitleView;
                break;
            case "lucky_coupon_time":
                LuckyCouponTimeView luckyCouponTimeView = new LuckyCouponTimeView(getContext(), mLoginListener, System.currentTimeMillis());
                luckyCouponTimeView.draw(item);
                mPluginView = luckyCouponTimeView;
                break;
            case "list_three_type4":
                HomeListThreeType4View homeListThreeType4View = new HomeListThreeType4View(getContext());
                homeListThreeType4View.draw(item);
                mPluginView = homeListThreeType4View;
                break;
            case "list_two_type14":
                HomeListTwoType14View homeListTwoType14View = new HomeListTwoType14View(getContext());
                homeListTwoType14View.draw(item);
                mPluginView = homeListTwoType14View;
                break;
            case "list_one_type15":
                HomeListOneType15View homeListOneType15View = new HomeListOneType15View(getContext());
                homeListOneType15View.draw(item);
                mPluginView = homeListOneType15View;
                break;
            case "list_countdown_big":
                HomeTimeCountDownBigView countDownBigView = new HomeTimeCountDownBigView(getContext(), System.currentTimeMillis());
                countDownBigView.draw(item);
                mPluginView = countDownBigView;
                break;
            case "cells_auto_fill":
                HomeStarAutoFillItem homeStarAutoFillItem = new HomeStarAutoFillItem(getContext());
                homeStarAutoFillItem.draw(item);
                mPluginView = homeStarAutoFillItem;
                break;
            case "channel_title":
                ChannelTitleView channelTitleView = new ChannelTitleView(getContext());
                channelTitleView.draw(item);
                mPluginView = channelTitleView;
                break;
            case "special_navigation_img":
                SpecialNavigationImgView specialNavigationImgView = new SpecialNavigationImgView(getContext());
                specialNavigationImgView.draw(item);
                mPluginView = specialNavigationImgView;
                break;
            case "channel_box":
                ChannelBoxView channelBoxView = new ChannelBoxView(getContext());
                channelBoxView.draw(item);
                mPluginView = channelBoxView;
                break;
            case "title_more":
                HomeTitleView1 homeTitleView2 = new HomeTitleView1(getContext());
                homeTitleView2.draw(item);
                mPluginView = homeTitleView2;
                break;

        }
        if (mPluginView != null) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(mPluginView, params);
        }
    }

    @Override
    public void bind(HomeSection item, int rowIndex, int colIndex) {
        // Relies on the widget chosen in draw implementing IHomeItemView; the row and column are
        // passed through unchanged.
        if (mPluginView != null) {
            ((IHomeItemView) mPluginView).bind(item, rowIndex, colIndex);
        }
    }


}
