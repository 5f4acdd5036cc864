/*
 * Uses AspectJ advice on Activity methods to place a sidebar beside the content of activities
 * whose class names the SideBarManager provider lists, provided the provider reports support and
 * Utils.isSmallWindow is false. After onCreate, installSideBar moves every child of the decor view
 * into a weighted FrameLayout and sets it in a horizontal LinearLayout next to the provider's
 * sidebar view, which is tagged so later calls can find it. Before a configuration change, the
 * tagged view is shown, hidden or installed again to match the current state. After startActivity,
 * startActivityForResult and finish, the transition is overridden when the activity on the other
 * side also shows a sidebar.
 */
package com.miui.supportlite.app.sidebar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.miui.supportlite.R;
import com.xiaomi.jr.common.utils.Utils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class SideBarAspect {

    /**
     * Single instance, created while the class is initialised and returned by aspectOf.
     */
    public static SideBarAspect ajc$perSingletonInstance;
    /**
     * Keeps whatever was thrown while creating the instance, so aspectOf can report it as the
     * cause.
     */
    private static Throwable ajc$initFailureCause;

    private final static boolean DEBUG = true;
    /**
     * Set on the sidebar view; findViewWithTag on this value is how every method tells whether a
     * sidebar is already installed.
     */
    private static final String TAG_SIDEBAR_VIEW = "__mifi_side_bar";
    /**
     * Background of the wrapping row, drawn behind both the sidebar and the moved content.
     */
    private static final int BACKGROUND_COLOR = Color.parseColor("#F7F7F7");

    static {
        try {
            // A failure is stored rather than rethrown, so the class still loads and the error
            // surfaces later from aspectOf.
            ajc$postClinit();
        } catch (Throwable th) {
            ajc$initFailureCause = th;
        }
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new SideBarAspect();
    }

    /**
     * Throws NoAspectBoundException carrying the stored cause when the instance could not be
     * created.
     */
    public static SideBarAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException(
                    "com.miui.supportlite.app.sidebar.SideBarAspect",
                    ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    @After("execution(* android.app.Activity.onCreate(..))")
    public void afterActivityOnCreate(JoinPoint joinPoint) {
        debug("onCreate. target: " + joinPoint.getTarget() + ", this: " + joinPoint.getThis()
                + ", src: " + joinPoint.getSourceLocation());
        // With an execution pointcut on Activity methods, getThis is the running Activity, so the
        // cast holds.
        Activity activity = (Activity) joinPoint.getThis();
        if (!shouldShowSideBar(activity)) {
            return;
        }
        installSideBar(activity);
    }

    // 配置变化前：移除旧侧边栏，然后按需显示、隐藏或重新安装侧边栏
    @Before("execution(* android.app.Activity.onConfigurationChanged(..))")
    public void beforeActivityOnConfigurationChanged(JoinPoint joinPoint) {
        debug("onConfigurationChanged. target: " + joinPoint.getTarget() + ", this: " + joinPoint.getThis()
                + ", src: " + joinPoint.getSourceLocation());
        Activity activity = (Activity) joinPoint.getThis();
        FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        View oldSideBarView = rootView.findViewWithTag(TAG_SIDEBAR_VIEW);
        // The old sidebar is only removed when the decor view holds more than one child.
        if (oldSideBarView != null && rootView.getChildCount() > 1) {
            rootView.removeView(oldSideBarView);
        }
        // The search is repeated because the removal above may not have happened; a sidebar that
        // is still found is toggled instead of reinstalled, and GONE lets the weighted content
        // take the full width.
        View newSideBarView = rootView.findViewWithTag(TAG_SIDEBAR_VIEW);
        if (newSideBarView != null) {
            newSideBarView.setVisibility(shouldShowSideBar(activity) ? View.VISIBLE : View.GONE);
        } else if (shouldShowSideBar(activity)) {
            // Covers an activity that could not show a sidebar at onCreate but can after the
            // change.
            installSideBar(activity);
        }
    }

    private void installSideBar(Activity activity) {
        FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        // Without this guard a second call would wrap the already wrapped content in another row.
        if (rootView.findViewWithTag(TAG_SIDEBAR_VIEW) != null) {
            debug("sidebar has been installed before.");
            return;
        }
        // LinearLayout defaults to horizontal, so the sidebar sits to the left of the content.
        LinearLayout rootLayout = new LinearLayout(activity);
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setBackgroundColor(BACKGROUND_COLOR);

        // 第一项：侧边栏 View
        View sidebarView = SideBarManager.getProvider().createSideBar(activity);
        sidebarView.setTag(TAG_SIDEBAR_VIEW);
        sidebarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 第二项：原 activity 内容区域
        FrameLayout contentRootLayout = new FrameLayout(activity);
        // Width 0 with weight 1.0 gives the content all the width the wrap_content sidebar leaves
        // over.
        contentRootLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        // Always takes index 0 until the decor view is empty, so children keep their order; each
        // is removed first because a view that still has a parent cannot be added to another one.
        while (rootView.getChildCount() > 0) {
            View child = rootView.getChildAt(0);
            rootView.removeView(child);
            contentRootLayout.addView(child);
        }

        rootLayout.addView(sidebarView);
        rootLayout.addView(contentRootLayout);
        // After this the row is the decor view's only child.
        rootView.addView(rootLayout);
    }

    @After("execution(* android.app.Activity.startActivity(..))")
    public void afterStartActivity(JoinPoint joinPoint) {
        debug("activity:startActivity. target: " + joinPoint.getTarget() + ", this: " + joinPoint.getThis()
                + ", src: " + joinPoint.getSourceLocation());
        processActivityStartActivityAnim(joinPoint);
    }

    @After("execution(* android.app.Activity.startActivityForResult(..))")
    public void afterStartActivityForResult(JoinPoint joinPoint) {
        debug("activity:startActivityForResult. target: " + joinPoint.getTarget() + ", this: " + joinPoint.getThis()
                + ", src: " + joinPoint.getSourceLocation());
        processActivityStartActivityAnim(joinPoint);
    }

    private void processActivityStartActivityAnim(JoinPoint joinPoint) {
        Activity activity = (Activity) joinPoint.getThis();
        processStartActivityAnim(activity, joinPoint.getArgs());
    }

    /**
     * 未使用
     */
    private void processFragmentStartActivityAnim(JoinPoint joinPoint) {
        Fragment fragment = (Fragment) joinPoint.getThis();
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            processStartActivityAnim(activity, joinPoint.getArgs());
        }
    }

    /**
     * Only acts when the current activity shows a sidebar and the first argument is an Intent; if
     * the target resolves to a listed activity, passing 0 for both animations makes the switch
     * instant.
     */
    private void processStartActivityAnim(Activity activity, Object[] args) {
        if (!shouldShowSideBar(activity)) {
            return;
        }
        // 判断目标 Activity 是否需要带侧边栏显示
        if (args != null && args.length > 0 && args[0] instanceof Intent) {
            Intent intent = (Intent) args[0];
            if (isTargetActivityHasSideBar(activity, intent)) {
                // 取消动画
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 返回到带侧边栏的页面时，使用快速淡出动画
     */
    @After("execution(* android.app.Activity.finish())")
    public void afterFinishActivity(JoinPoint joinPoint) {
        debug("finishActivity. target: " + joinPoint.getTarget() + ", this: " + joinPoint.getThis()
                + ", src: " + joinPoint.getSourceLocation());
        Activity activity = (Activity) joinPoint.getThis();
        if (!shouldShowSideBar(activity)) {
            return;
        }
        // 判断前一个 Activity 是否带侧边栏
        List<Activity> activityList = SideBarManager.getActivityList();
        // Stops at i > 0 because the first entry has no predecessor; for a list [A, B, C],
        // finishing C at index 2 checks B at index 1.
        for (int i = activityList.size() - 1; i > 0; i--) {
            if (activityList.get(i) == activity) {
                Activity lastActivity = activityList.get(i - 1);
                if (SideBarManager.getProvider().getSideBarActivityList().contains(lastActivity.getClass().getName())) {
                    // 使用快速淡出动画
                    activity.overridePendingTransition(0, R.anim.anim_fast_fadeout);
                    return;
                }
            }
        }
    }

    private boolean shouldShowSideBar(Activity activity) {
        SideBarManager.SideBarProvider provider = SideBarManager.getProvider();
        // A null provider means no sidebar anywhere, which also shields the other methods that
        // call shouldShowSideBar first.
        if (provider == null) {
            return false;
        }
        return SideBarManager.getProvider().isSupportSideBar()
                && SideBarManager.getProvider().getSideBarActivityList().contains(activity.getClass().getName())
                && !Utils.isSmallWindow(activity);
    }

    private boolean isTargetActivityHasSideBar(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        // Flags 0 returns every matching activity; an empty list yields false.
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : list) {
            String targetActivity = resolveInfo.activityInfo.name;
            debug("-- targetActivity=" + targetActivity);
            // True as soon as any resolved activity's class name is listed.
            if (SideBarManager.getProvider().getSideBarActivityList().contains(targetActivity)) {
                return true;
            }
        }
        return false;
    }

    private static void debug(String message) {
        // Logs at info level under the tag "TestAop" only while DEBUG is true.
        if (DEBUG) {
            Log.i("TestAop", message);
        }
    }
}
