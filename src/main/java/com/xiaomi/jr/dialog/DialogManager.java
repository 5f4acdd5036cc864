package com.xiaomi.jr.dialog;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the module's dialogs under a tag in the activity's fragment manager, and tells whether the
 * dialog of a tag is still up.
 */
public class DialogManager {
    private static final Map<String, WeakReference<DialogFragment>> sDialogs = new HashMap<>();
    private static final Map<String, WeakReference<android.app.DialogFragment>> sAppDialogs = new HashMap<>();

    /**
     * False when the context is no live FragmentActivity or its state is already saved.
     */
    public static boolean show(DialogFragment dialog, Context context, String tag) {
        if (dialog == null || !(context instanceof FragmentActivity)) {
            return false;
        }
        FragmentActivity activity = (FragmentActivity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            return false;
        }
        dialog.show(fragmentManager, tag);
        sDialogs.put(tag, new WeakReference<>(dialog));
        return true;
    }

    /**
     * The same for the framework's dialog fragments (the supportlite dialogs), shown in the
     * activity's framework fragment manager.
     */
    public static boolean show(android.app.DialogFragment dialog, Context context, String tag) {
        if (dialog == null || !(context instanceof android.app.Activity)) {
            return false;
        }
        android.app.Activity activity = (android.app.Activity) context;
        if (activity.isFinishing() || activity.isDestroyed() || activity.getFragmentManager().isStateSaved()) {
            return false;
        }
        dialog.show(activity.getFragmentManager(), tag);
        sAppDialogs.put(tag, new WeakReference<>(dialog));
        return true;
    }

    public static boolean isShowing(String tag) {
        WeakReference<DialogFragment> ref = sDialogs.get(tag);
        DialogFragment dialog = ref != null ? ref.get() : null;
        WeakReference<android.app.DialogFragment> appRef = sAppDialogs.get(tag);
        android.app.DialogFragment appDialog = appRef != null ? appRef.get() : null;
        return dialog != null && dialog.isAdded() && !dialog.isRemoving()
                || appDialog != null && appDialog.isAdded() && !appDialog.isRemoving();
    }
}
