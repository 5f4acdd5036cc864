/*
 * Adapts YPDMapView for React Native. It routes location permission requests through the hosting
 * PermissionAwareActivity and hands the result back to the base map view. It remembers the id
 * React Native assigns so the manager can tag events with it, and it measures and lays itself out
 * again right away whenever a layout is requested.
 */
package com.dorleno.ypdmap.duplo.rn;

import android.content.Context;
import android.view.View;

import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.dorleno.ypdmap.widget.YPDMapView;

public class YPDMapViewRN extends YPDMapView implements PermissionListener {

  public YPDMapViewRN(Context context) {
    super(context);
  }

  private int mViewId;

  @Override
  public void requestPermission() {
    if (getContext() instanceof PermissionAwareActivity) {
      PermissionAwareActivity activity = (PermissionAwareActivity) getContext();
      // The view itself is the listener, so the grant result comes back through
      // onRequestPermissionsResult below.
      activity.requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
        500, this);
    }
  }

  @Override
  public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    onRequestPermissionsResultCallback(requestCode, permissions, grantResults);
    return true;
  }

  @Override
  public void setId(int id) {
    super.setId(id);
    // React Native sets the view's id to its tag, and getViewId returns that value for the event
    // emitter.
    mViewId = id;
  }

  public int getViewId() {
    return mViewId;
  }

  @Override
  public void requestLayout() {
    super.requestLayout();
    postMeasureTask();
  }

  private void postMeasureTask() {
    // Before the first layout the size is zero, and nothing is measured.
    if (getWidth() <= 0 || getHeight() <= 0) {
      return;
    }
    //按当前宽高主动测量
    int width = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
    int height = View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY);
    measure(width, height);
    //按当前位置重新布局
    layout(getLeft(), getTop(), getRight(), getBottom());
  }

  /**
   * 执行父方法后调用 requestLayout，进而触发 postMeasureTask，实现主动布局
   */
  @Override
  protected void reactRequestLayout() {
    super.reactRequestLayout();
    requestLayout();
  }
}
