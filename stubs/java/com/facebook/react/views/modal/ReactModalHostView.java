// Stand-in for React Native (modified 0.61) written from the callers in this tree; no JS engine runs here.
package com.facebook.react.views.modal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.facebook.react.bridge.ReactContext;

/** A modal: its children go into a dialog shown over the current activity. */
public class ReactModalHostView extends ViewGroup {
  public interface OnRequestCloseListener {
    void onRequestClose(DialogInterface dialog);
  }

  private final FrameLayout mHostView;
  private Dialog mDialog;
  private boolean mTransparent;
  private boolean mPropertyRequiresNewDialog;
  private DialogInterface.OnShowListener mOnShowListener;
  private OnRequestCloseListener mOnRequestCloseListener;

  public ReactModalHostView(Context context) {
    super(context);
    mHostView = new FrameLayout(context);
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {}
  @Override public void addView(View child, int index) { mHostView.addView(child, index); }
  @Override public int getChildCount() { return mHostView.getChildCount(); }
  @Override public View getChildAt(int index) { return mHostView.getChildAt(index); }
  @Override public void removeView(View child) { mHostView.removeView(child); }
  @Override public void removeViewAt(int index) { mHostView.removeViewAt(index); }

  public void onDropInstance() { dismiss(); }

  private void dismiss() {
    if (mDialog != null) {
      if (mDialog.isShowing()) mDialog.dismiss();
      mDialog = null;
      ViewGroup parent = (ViewGroup) mHostView.getParent();
      if (parent != null) parent.removeViewAt(0);
    }
  }

  protected void setOnShowListener(DialogInterface.OnShowListener listener) { mOnShowListener = listener; }
  /**
   * The value is only stored here; React Native also sets the dialog window's dimming from it.
   */
  protected void setTransparent(boolean transparent) { mTransparent = transparent; }
  /**
   * The value is dropped and the theme is fixed below; React Native keeps the animation type and
   * picks the dialog theme from it.
   */
  protected void setAnimationType(String animationType) { mPropertyRequiresNewDialog = true; }
  /**
   * This only asks for a new dialog; React Native also sets the window's hardware-acceleration
   * flag from the value.
   */
  protected void setHardwareAccelerated(boolean hardwareAccelerated) { mPropertyRequiresNewDialog = true; }

  public Dialog getDialog() { return mDialog; }

  private Activity getCurrentActivity() {
    Context context = getContext();
    if (context instanceof ReactContext) return ((ReactContext) context).getCurrentActivity();
    return context instanceof Activity ? (Activity) context : null;
  }

  /** Shows the dialog, or updates it when a property needs a new one. */
  protected void showOrUpdate() {
    if (mDialog != null) {
      if (!mPropertyRequiresNewDialog) return;
      dismiss();
    }
    mPropertyRequiresNewDialog = false;
    Activity currentActivity = getCurrentActivity();
    Context context = currentActivity == null ? getContext() : currentActivity;
    mDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
    FrameLayout frame = new FrameLayout(context);
    frame.addView(mHostView);
    mDialog.setContentView(frame);
    mDialog.setOnShowListener(mOnShowListener);
    mDialog.setOnDismissListener(null);
    mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
        if (event.getAction() == android.view.KeyEvent.ACTION_UP && keyCode == android.view.KeyEvent.KEYCODE_BACK && mOnRequestCloseListener != null) {
          mOnRequestCloseListener.onRequestClose(dialog);
          return true;
        }
        return false;
      }
    });
    if (currentActivity != null && !currentActivity.isFinishing()) mDialog.show();
  }
}
