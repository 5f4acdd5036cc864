/*
 * Shows a message either as a short toast or, for TYPE_DIALOG from an activity that is still
 * running, as a dialog that the user cannot cancel, and returns a numeric id for each call.
 * Everything shown is stored in mShowing under that id. toast, dismiss, isShowing and forget all
 * synchronize on the singleton, so id assignment and the map stay consistent across threads.
 * dismiss removes the entry at once and posts the actual close to the main thread, where an
 * interceptor that has been set gets the first chance to handle it. From API 30 on, toasts remove
 * their own entry when hidden; other entries stay until dismiss is called or a later toast call
 * finds that their activity has been destroyed.
 */
package com.dorleno.toast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorleno.toast.duplo.rn.YPDToastModuleRN;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 提示：普通 toast，或类型 TYPE_DIALOG 的常驻提示框（按返回的 id 关闭）；宿主可设置拦截器自定义 toast
 */
public class YPDToast {

    public static final int TYPE_TOAST = 0;
    /** 常驻提示框，直到 dismiss(id) */
    public static final int TYPE_DIALOG = 2;
    private static final String ypdToastModule = "YPDToast";

    private static volatile YPDToast ypdToast;
    private final Map<Integer, Object> mShowing = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private YPDToastInterceptor mInterceptor;
    /**
     * Ids start at 1 and go up by one for each accepted call, so -1 can mark a call that was
     * refused.
     */
    private int mNextId = 1;

    private YPDToast() {
    }

    public static YPDToast getInstance() {
        if (ypdToast == null) {
            synchronized (YPDToast.class) {
                if (ypdToast == null) {
                    ypdToast = new YPDToast();
                }
            }
        }
        return ypdToast;
    }

    public void setInterceptor(YPDToastInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    public int toast(Context context, int resId) {
        // A null context gives -1 without resolving the string resource.
        return context == null ? -1 : toast(context, context.getString(resId));
    }

    public int toast(Context context, String message) {
        return toast(context, message, TYPE_TOAST);
    }

    public synchronized int toast(Context context, String message, int type) {
        if (context == null) {
            return -1;
        }
        final int id = mNextId++;
        // Dialogs whose activity is gone are dropped, so they do not keep the activity alive.
        Iterator<Object> it = mShowing.values().iterator();
        // Only dialogs that have an owner activity are checked here; toasts are left to their hide
        // callback or to dismiss.
        while (it.hasNext()) {
            Object entry = it.next();
            if (entry instanceof Dialog && ((Dialog) entry).getOwnerActivity() != null
                    && ((Dialog) entry).getOwnerActivity().isDestroyed()) {
                it.remove();
            }
        }
        Object shown;
        // Any other combination falls back to a toast, including TYPE_DIALOG with a non-activity
        // context, and any type value other than 2 is also treated as a toast.
        if (type == TYPE_DIALOG && context instanceof Activity && !((Activity) context).isFinishing()) {
            // Because the dialog is not cancelable, neither back nor an outside tap closes it;
            // only dismiss(id) does.
            Dialog dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(false).create();
            // The owner activity is set so that the sweep above can later detect that the activity
            // was destroyed.
            dialog.setOwnerActivity((Activity) context);
            dialog.show();
            shown = dialog;
        } else {
            // An interceptor may return any object; null means the default toast below is used.
            shown = mInterceptor != null ? mInterceptor.makeToast(context, message, Toast.LENGTH_SHORT, 0L) : null;
            if (shown == null) {
                // The application context is used so that the toast does not hold on to the
                // calling activity.
                shown = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            }
            // An interceptor's object that is not a Toast is stored in mShowing but is not shown
            // here.
            if (shown instanceof Toast) {
                // Toast.Callback exists only from API 30, so on older versions a toast stays in
                // mShowing until dismiss is called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ((Toast) shown).addCallback(new Toast.Callback() {
                        @Override
                        public void onToastHidden() {
                            forget(id);
                        }
                    });
                }
                ((Toast) shown).show();
            }
        }
        mShowing.put(id, shown);
        return id;
    }

    public synchronized void dismiss(int id) {
        // Removing the entry first means a second dismiss of the same id does nothing, and
        // isShowing reports false before the close actually runs.
        final Object shown = mShowing.remove(id);
        if (shown == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // mInterceptor is read when the posted task runs; a non-null result from it skips
                // the default close.
                if (mInterceptor != null && mInterceptor.dismiss(shown) != null) {
                    return;
                }
                if (shown instanceof Dialog) {
                    ((Dialog) shown).dismiss();
                } else if (shown instanceof Toast) {
                    ((Toast) shown).cancel();
                }
            }
        });
    }

    /**
     * This reports whether the id is still tracked, not whether anything is visible; toasts before
     * API 30 stay tracked after they fade.
     */
    public synchronized boolean isShowing(int id) {
        return mShowing.containsKey(id);
    }

    private synchronized void forget(int id) {
        mShowing.remove(id);
    }

    public NativeModule createRNModuleInstance(ReactApplicationContext reactContext) {
        return new YPDToastModuleRN(reactContext);
    }

    public String getRNModuleName() {
        return ypdToastModule;
    }
}
