// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SizeMonitoringFrameLayout;
import java.util.ArrayList;
import java.util.List;

/** The view a React application renders into; starting it asks JS (AppRegistry) to run the module. */
public class ReactRootView extends SizeMonitoringFrameLayout {

  /** The fork: told when a content view is added under the root. */
  public interface IContentAppearListener {
    void onViewAdded();
  }

  private ReactInstanceManager mReactInstanceManager;
  private String mJSModuleName;
  private Bundle mAppProperties;
  private int mRootViewTag;
  private boolean mIsAttachedToInstance;
  private final List<IContentAppearListener> mContentAppearListeners = new ArrayList<>();

  public ReactRootView(Context context) { super(context); }
  public ReactRootView(Context context, AttributeSet attrs) { super(context, attrs); }
  public ReactRootView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName) { startReactApplication(reactInstanceManager, moduleName, null); }

  /**
   * React Native keeps initialUITemplate on the root view; this stub drops it and starts the
   * application with the other three arguments.
   */
  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties, String initialUITemplate) {
    startReactApplication(reactInstanceManager, moduleName, initialProperties);
  }

  /**
   * React Native asserts that this runs on the UI thread and that the view is not yet attached to
   * a manager; this stub checks neither and simply overwrites the fields.
   */
  public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
    mReactInstanceManager = reactInstanceManager;
    mJSModuleName = moduleName;
    mAppProperties = initialProperties;
    if (!mReactInstanceManager.hasStartedCreatingInitialContext()) mReactInstanceManager.createReactContextInBackground();
    mIsAttachedToInstance = true;
    mReactInstanceManager.attachRootView(this);
  }

  void runApplication() {
    ReactContext context = mReactInstanceManager == null ? null : mReactInstanceManager.getCurrentReactContext();
    if (context == null || mJSModuleName == null) return;
    WritableMap appParams = Arguments.createMap();
    appParams.putDouble("rootTag", mRootViewTag);
    if (mAppProperties != null) appParams.putMap("initialProps", Arguments.fromBundle(mAppProperties));
    context.getCatalystInstance().getJSModule(AppRegistry.class).runApplication(mJSModuleName, appParams);
  }

  public void unmountReactApplication() {
    if (mReactInstanceManager != null && mIsAttachedToInstance) {
      mReactInstanceManager.detachRootView(this);
      mIsAttachedToInstance = false;
    }
  }

  @Override public void onViewAdded(View child) {
    super.onViewAdded(child);
    for (IContentAppearListener l : new ArrayList<>(mContentAppearListeners)) l.onViewAdded();
  }

  public void addContentAppearListener(IContentAppearListener listener) { if (listener != null) mContentAppearListeners.add(listener); }
  public void removeContentAppearListener(IContentAppearListener listener) { mContentAppearListeners.remove(listener); }

  public ReactInstanceManager getReactInstanceManager() { return mReactInstanceManager; }
  public int getRootViewTag() { return mRootViewTag; }
  public void setRootViewTag(int rootViewTag) { mRootViewTag = rootViewTag; }
}
