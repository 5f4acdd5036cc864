/*
 * Hooks onCreate and onConfigurationChanged of activities within com.miui.supportlite.app.Activity
 * and forwards them to a list of window-change listeners chosen once per process from the device
 * type. After onCreate it creates an ExecutorOnLayoutChanged for the decor view, schedules the
 * listeners' initial-size callbacks on it and stores it as a decor-view tag; configuration changes
 * look up that tag and schedule size-changed callbacks on the same executor. The executor is
 * disposed when the decor view detaches from its window. Listeners run in registration order, so
 * the side bar listener acts before either user guide listener.
 */
package com.miui.supportlite.window;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.miui.supportlite.R;
import com.miui.supportlite.adaptive.FoldUserGuideListenerOnWindowChange;
import com.miui.supportlite.adaptive.PadUserGuideListenerOnWindowChange;
import com.miui.supportlite.app.sidebar.SideBarListenerOnWindowChange;
import com.xiaomi.jr.common.utils.DeviceHelper;
import com.xiaomi.jr.common.utils.ExecutorOnLayoutChanged;
import com.xiaomi.jr.common.utils.MiuiUtil;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class WindowChangeAspect {
    private static final boolean DEBUG = true;

    public static WindowChangeAspect ajc$perSingletonInstance;
    private static List<WindowChangeListener> sWindowChangeListeners = new ArrayList<>();
    private static Throwable initFailureCause;

    static {
        // A fold-screen tablet gets the side bar and both user guide listeners; a device that is
        // neither gets none, leaving every callback loop empty.
        if (DeviceHelper.IS_TABLET || MiuiUtil.isFoldScreen()) {
            sWindowChangeListeners.add(new SideBarListenerOnWindowChange());
        }
        if (MiuiUtil.isFoldScreen()) {
            sWindowChangeListeners.add(new FoldUserGuideListenerOnWindowChange());
        }
        if (DeviceHelper.IS_TABLET) {
            sWindowChangeListeners.add(new PadUserGuideListenerOnWindowChange());
        }
        // A failure creating the singleton is kept rather than thrown, and aspectOf reports it as
        // the cause.
        try {
            ajc$postClinit();
        } catch (Throwable ex) {
            initFailureCause = ex;
        }
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new WindowChangeAspect();
    }

    public static WindowChangeAspect aspectOf() {
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.miui.supportlite.window.WindowChangeAspect",
                    initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    @After("execution(* android.app.Activity.onCreate(..)) && within(com.miui.supportlite.app.Activity)")
    public void afterActivityOnCreate(JoinPoint join) {
        debug("onCreate. target: "
                + join.getTarget()
                + ", this: "
                + join.getThis()
                + ", src: "
                + join.getSourceLocation());
        // join.getThis() is the executing activity, since the pointcut matches executions of
        // Activity.onCreate.
        Activity activity = (Activity) (join.getThis());
        initUpdateSideBarExecutor(activity);
    }

    private void initUpdateSideBarExecutor(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        ExecutorOnLayoutChanged executor = new ExecutorOnLayoutChanged(activity.getWindow().getDecorView(), "decorView");
        executor.schedule(() -> {
            for (WindowChangeListener listener : sWindowChangeListeners) {
               listener.onInitialSize(activity);
            }
        });
        // This tag is how updateOnWindowSizeChanged finds the executor; without it configuration
        // changes would schedule nothing.
        decorView.setTag(R.id.window_size_change_executor, executor);
        decorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Disposing here and unregistering this listener tie the executor's lifetime to
                // the decor view's attachment to its window.
                executor.dispose();
                decorView.removeOnAttachStateChangeListener(this);
            }
        });
    }

    @Before("execution(* android.app.Activity.onConfigurationChanged(..)) && within(com.miui.supportlite.app.Activity)")
    public void beforeActivityOnConfigurationChanged(JoinPoint join) {
        debug("onConfigurationChanged. target: "
                + join.getTarget()
                + ", this: "
                + join.getThis()
                + ", src: "
                + join.getSourceLocation());
        Activity activity = (Activity) (join.getThis());
        updateOnWindowSizeChanged(activity);
    }

    private void updateOnWindowSizeChanged(Activity activity) {
        ExecutorOnLayoutChanged changeScheduler = (ExecutorOnLayoutChanged) activity.getWindow().getDecorView().getTag(R.id.window_size_change_executor);
        // Null when the onCreate advice did not run for this decor view, in which case the change
        // is ignored.
        if (changeScheduler != null) {
            changeScheduler.schedule(()->{
                for (WindowChangeListener listener : sWindowChangeListeners) {
                    listener.onSizeChanged(activity);
                }
            });
        }
    }

    public static void debug(String msg) {
        // DEBUG is the constant true, so every message is logged at info level under the
        // WindowChangeAspect tag.
        if (DEBUG) {
            Log.i("WindowChangeAspect", msg);
        }
    }
}
