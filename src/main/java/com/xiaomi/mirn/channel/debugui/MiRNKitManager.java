/*
 * Process-wide singleton that puts two floating overlays on screen through
 * MiRNFloatingViewManager: a kit icon that opens MiRNKitActivity, and a trace panel. Each show
 * call checks overlay permission first and returns early if its view is already visible. It
 * creates the view on first use and reuses it afterwards, so later calls keep the view tied to the
 * first Context given. Hide and clear simply delegate to the floating view manager.
 */
package com.xiaomi.mirn.channel.debugui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.ImageView;

import com.xiaomi.mirn.channel.R;
import com.xiaomi.mirn.env.utils.MiRNScreenUtils;
import com.xiaomi.mirn.env.utils.MiRNToastUtils;

public class MiRNKitManager {

  private MiRNDebugTraceView mTraceView;
  private ImageView mKitView;

  private MiRNKitManager() {

  }

  /**
   * The holder class is loaded only on the first call, which creates the instance lazily, and the
   * class loader makes that creation run once.
   */
  public static MiRNKitManager getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private static class InstanceHolder {

    private static final MiRNKitManager INSTANCE = new MiRNKitManager();
  }

  public void showKit(Context context) {
    if (context == null) {
      return;
    }
    if (!checkFloatPermission(context)) {
      return;
    }
    if (isShowKit()) {
      return;
    }
    // Created once. Later calls reuse this view, and the click listener keeps the Context captured
    // here.
    if (mKitView == null) {
      mKitView = new ImageView(context);
      mKitView.setImageResource(R.drawable.mirn_kit);
      MiRNFloatingViewManager.getInstance().setOnClickListener(v -> {
        Intent intent = new Intent(context, MiRNKitActivity.class);
        // NEW_TASK is set because the captured Context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      });
    }
    int width = MiRNScreenUtils.dip2px(context, 80f);
    MiRNFloatingViewManager.getInstance().show(context, mKitView, width, width);
  }

  public void hideKit() {
    MiRNFloatingViewManager.getInstance().hide(mKitView);
  }

  public boolean isShowKit() {
    return MiRNFloatingViewManager.getInstance().isShow(mKitView);
  }

  public void showTrace(Context context) {
    if (context == null) {
      return;
    }
    if (!checkFloatPermission(context)) {
      return;
    }
    if (MiRNFloatingViewManager.getInstance().isShow(mTraceView)) {
      return;
    }
    // The trace view is also created once and kept, at 80 percent opacity.
    if (mTraceView == null) {
      mTraceView = new MiRNDebugTraceView(context);
      mTraceView.setAlpha(0.8f);
    }
    // Tracing restarts on every show, matching the stopTrace call in hideTrace.
    mTraceView.startTrace();
    // Lets the trace view close itself; hideTrace both stops tracing and removes the overlay.
    mTraceView.setOnDebugTraceListener(this::hideTrace);
    int width = MiRNScreenUtils.dip2px(context, 260f);
    int height = MiRNScreenUtils.dip2px(context, 300f);
    MiRNFloatingViewManager.getInstance().show(context, mTraceView, width, height);
  }

  public void hideTrace() {
    if (mTraceView != null) {
      mTraceView.stopTrace();
    }
    MiRNFloatingViewManager.getInstance().hide(mTraceView);
  }

  public boolean isShowTrace() {
    return MiRNFloatingViewManager.getInstance().isShow(mTraceView);
  }

  /**
   * On API 23 and later without overlay permission, opens this package's overlay-settings page,
   * shows a toast and returns false, so the caller aborts and must be called again after the user
   * grants it. Below API 23 it always returns true.
   */
  private boolean checkFloatPermission(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!Settings.canDrawOverlays(context)) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        MiRNToastUtils.showLong("请开通悬浮窗权限");
        return false;
      }
    }
    return true;
  }

  /**
   * The cached kit and trace views stay referenced here, so a later show call reuses them.
   */
  public void clear() {
    MiRNFloatingViewManager.getInstance().clear();
  }

}
