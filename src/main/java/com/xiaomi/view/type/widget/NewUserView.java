/*
 * Base layout for new-user home items, holding login and navigation helpers for subclasses.
 * go2Login uses the supplied listener and otherwise posts a GoLoginEvent on the default EventBus.
 * oldUserJumpToAction runs a jump once, guarded by a static flag that resetFlag re-arms.
 */
package com.xiaomi.view.type.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.xiaomi.shop2.event.GoLoginEvent;
import com.xiaomi.view.type.HomeThemeListAdapter;
import com.xiaomi.view.type.model.HomeAction;

import de.greenrobot.event.EventBus;

public abstract class NewUserView extends RelativeLayout implements IHomeItemView {
    /**
     * Static, so a single jump is shared by all instances in the process until resetFlag is
     * called.
     */
    private static boolean sOldUserJumpFlag = true;
    private boolean mCanFinishActivity;
    private HomeThemeListAdapter.OnLoginListener mOnLoginListener;

    public NewUserView(Context context, HomeThemeListAdapter.OnLoginListener onLoginListener, boolean canFinishActivity) {
        this(context, null, onLoginListener, canFinishActivity);
    }

    public NewUserView(Context context, AttributeSet attrs, HomeThemeListAdapter.OnLoginListener onLoginListener,
                       boolean canFinishActivity) {
        this(context, attrs, -1, onLoginListener, canFinishActivity);
    }


    public NewUserView(Context context, AttributeSet attrs, int defStyleAttr,
                       HomeThemeListAdapter.OnLoginListener onLoginListener, boolean canFinishActivity) {
        super(context, attrs, defStyleAttr);
        mCanFinishActivity = canFinishActivity;
        mOnLoginListener = onLoginListener;
    }

    protected void jumpAndFinishCurrentActivity(HomeAction action) {
        // Needs an Activity context that is not finishing; otherwise the action is not started at
        // all.
        if (!(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing()) return;
        HomeThemeItemClick.handleAction(getContext(), action, "");
        // The current activity is closed after the jump only when the constructor was given true.
        if (mCanFinishActivity) {
            ((Activity) getContext()).finish();
        }
    }

    protected void go2Login() {
        if (mOnLoginListener != null) {
            mOnLoginListener.onLogin();
        } else {
            EventBus.getDefault().post(new GoLoginEvent());
        }
    }

    protected void oldUserJumpToAction(HomeAction action) {
        if (sOldUserJumpFlag) {
            sOldUserJumpFlag = false;
            jumpAndFinishCurrentActivity(action);
        }
    }

    public static void resetFlag() {
        sOldUserJumpFlag = true;
    }
}
