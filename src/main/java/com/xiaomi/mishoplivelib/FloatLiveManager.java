/*
 * Shows a live video in a floating overlay window, asking for overlay permission first when it is
 * missing. Both public showFloatWindow overloads pass into showFloatWindowAfterPermission, which
 * moves to the main thread, checks the permission, and then builds the window either directly or
 * after the user accepts in a tip dialog. showFloatingWindowInner sizes and places one
 * FloatWindow, either reusing the caller's IPlayer or creating and starting an IJKPlayerImp, and
 * hands that player to a FloatLiveVideoLayout. The manager is a single process-wide instance, and
 * closeFloatWindow later releases the layout it keeps.
 */
package com.xiaomi.mishoplivelib;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.mishoplivelib.entity.FilterConfig;
import com.xiaomi.mishoplivelib.player.IJKPlayerImp;
import com.xiaomi.mishoplivelib.player.IPlayer;
import com.xiaomi.shop.floatwindow.FloatWindow;
import com.xiaomi.shop.permission.OverlayPermissionHelper;
import com.xiaomi.shop.permission.biz.PermissionRequestTipDialog;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.util.DensityUtil;
import com.xiaomi.shop2.util.ScreenInfo;

public class FloatLiveManager {

    /**
     * Handler on the main looper, so window and dialog work runs on the UI thread whichever thread
     * called the public methods.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so that a second request while this dialog is up does not open another dialog on top of
     * it.
     */
    private PermissionRequestTipDialog mDialog;
    /**
     * Layout of the most recently built window; closeFloatWindow releases this one.
     */
    private FloatLiveVideoLayout mFloatLiveVideoLayout;

    private FloatLiveManager() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and class
     * initialization runs once, so concurrent first calls still get one instance.
     */
    private static class InstanceHolder {
        private static final FloatLiveManager INSTANCE = new FloatLiveManager();
    }

    public static FloatLiveManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Variant for a fresh stream: no player is passed, so the inner step creates an IJKPlayerImp
     * and plays videoPath with config.
     */
    public void showFloatWindow(final Context context, @NonNull final FilterConfig config,
                                @NonNull final String videoPath,
                                final View.OnClickListener listener) {
        showFloatWindowAfterPermission(context, null, config, videoPath, null, listener);
    }

    /**
     * Variant that hands over an existing player; its view is moved into the float window and
     * moved back into playerContainer when the window is released.
     */
    public void showFloatWindow(final Context context,
                                @NonNull final IPlayer playerImp,
                                @Nullable final ViewGroup playerContainer,
                                final View.OnClickListener listener) {
        showFloatWindowAfterPermission(context, playerImp, null, null, playerContainer, listener);
    }

    private void showFloatWindowAfterPermission(final Context context,
                                                @Nullable final IPlayer playerImp,
                                                final FilterConfig config,
                                                final String videoPath,
                                                @Nullable final ViewGroup playerContainer,
                                                final View.OnClickListener listener) {

        if (context == null) {
            return;
        }

        // Always posted, so even callers already on the main thread run the check on a later loop
        // pass.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (OverlayPermissionHelper.hasOverlaysPermission(context)) {
                    showFloatingWindowInner(context, playerImp, config, videoPath, playerContainer, listener);
                } else {
                    // Without the permission, the window is shown only from the callback once the
                    // grant is reported; onPermissionDenied shows nothing.
                    showPermissionDialog(context,
                            new OverlayPermissionHelper.OverlayPermissionCallback() {
                                @Override
                                public void onPermissionAccepted() {
                                    showFloatingWindowInner(context, playerImp, config, videoPath,
                                            playerContainer, listener);
                                }

                                @Override
                                public void onPermissionDenied() {

                                }
                            });
                }
            }
        });
    }

    private void showFloatingWindowInner(final Context context,
                                         @Nullable IPlayer playerImp,
                                         final FilterConfig config,
                                         final String videoPath,
                                         @Nullable final ViewGroup playerContainer,
                                         final View.OnClickListener listener) {
        // Returns early when a window is already showing, so repeated calls do not create a second
        // player.
        if (context == null || isShowingFloatWindow()) {
            return;
        }
        boolean isVideoLandscape = false;
        // Orientation is read only from an Activity context; any other context uses the portrait
        // sizing.
        if (context instanceof Activity)
            isVideoLandscape = (((Activity) context).getResources().getConfiguration().orientation) == Configuration.ORIENTATION_LANDSCAPE;
        if (FloatWindow.get() != null && FloatWindow.get().isShowing()) {
            return;
        }

        // A FloatWindow that exists but is hidden is reused and only shown again below; a new
        // layout and player are created only when no window exists.
        if (FloatWindow.get() == null) {

            int mWidthPercent;
            // Landscape takes 40% of the screen width, e.g. 1080 px gives 432 px wide and 432*9/16
            // = 243 px high; portrait uses a fixed 98 dp width and a height of 16/9 of that.
            if (isVideoLandscape) {
                mWidthPercent = (int) (ScreenInfo.getInstance().getScreenWidth() * 0.4f);
            } else {
                mWidthPercent = DensityUtil.dip2px(98f);
            }
            int mHeightPercent = (int) (isVideoLandscape ? (mWidthPercent * 9.0f / 16.0f) : (mWidthPercent * 16.0f / 9.0f));
            // Gap from the right screen edge, 16 dp.
            int mHedgeMargin = DensityUtil.dip2px(34f - 18.0f);
            mFloatLiveVideoLayout = new FloatLiveVideoLayout(context);
            // Clicking the window body closes the window before the click is forwarded to the
            // caller's listener.
            if (listener != null) {
                mFloatLiveVideoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeFloatWindow();
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                });
            }
            // Built with the application instance, not the passed context, and placed at the
            // bottom right: x leaves the 16 dp gap and y leaves 110 dp above the bottom edge.
            FloatWindow
                    .with(ShopApp.instance)
                    .setView(mFloatLiveVideoLayout)
                    .setHeight(mHeightPercent)
                    .setWidth(mWidthPercent)
                    .setX(ScreenInfo.getInstance().getScreenWidth() - mWidthPercent - mHedgeMargin)
                    .setY(ScreenInfo.getInstance().getScreenHigth() - mHeightPercent - DensityUtil.dip2px(54 + 56f))
                    .setDesktopShow(true)
                    .build();
            // With no player supplied, one is created here; init has to come before play because
            // play uses the view and config builder that init creates.
            if (playerImp == null) {
                playerImp = new IJKPlayerImp(context);
                playerImp.init();
                playerImp.play(config, videoPath);
            }

            // Moves the player view into the float layout and stores the container it should
            // return to.
            mFloatLiveVideoLayout.update(playerImp, playerContainer);
        }
        // Also reached for an existing hidden window, where playerImp may be null.
        FloatWindow.get().show();
        if (playerImp != null) {
            playerImp.resume();
        }
    }


    /**
     * Release is posted to the UI thread, and the layout then posts again to put the player view
     * back, pause playback and destroy the FloatWindow.
     */
    public void closeFloatWindow() {
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFloatLiveVideoLayout != null) {
                    mFloatLiveVideoLayout.releaseVideo();
                }
            }
        });
    }

    /**
     * Reads the live FloatWindow state, not a stored preference.
     */
    public boolean isShowingFloatWindow() {
        return FloatPrefManager.isEnterPIPMode();
    }

    /**
     * Last video path that FloatLiveVideoLayout.update recorded for a MiVideoPlayerView, or an
     * empty string when none was saved.
     */
    public String getFloatUrl() {
        return FloatPrefManager.getPIPModeUrl();
    }

    private void showPermissionDialog(final Context context,
                                      final OverlayPermissionHelper.OverlayPermissionCallback callback) {

        if (context == null) {
            return;
        }

        // At most one tip dialog is shown at a time.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        mDialog = new PermissionRequestTipDialog(context);
        // Touching outside does not dismiss the dialog, so the user has to choose cancel or
        // confirm.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setTitle("权限申请")
                .setMessage("正在申请悬浮窗权限，可以实现边买边播，是否前往开启权限？")
                .setGravity(Gravity.CENTER)
                .setCancelMessage("取消")
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses the dialog; the callback is never invoked.
                        mDialog.dismiss();
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        // The system request needs an Activity; for any other context, confirm
                        // only dismisses the dialog.
                        if (context instanceof Activity) {
                            OverlayPermissionHelper.request((Activity) context, callback);
                        }
                    }
                })
                .show();
    }

}
