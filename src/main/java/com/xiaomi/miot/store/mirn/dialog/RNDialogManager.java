/*
 * Static registry of live RnDialogFragment instances in the order they were shown. Fragments add
 * themselves in onCreate and remove themselves in onDismiss. close dismisses by reference or by
 * instance id, closeBack dismisses the newest dialog of an activity, and closeAll dismisses
 * everything. Each real removal resumes the newest remaining dialog of the same activity through
 * notifyDialogDismiss.
 */
package com.xiaomi.miot.store.mirn.dialog;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RNDialogManager {

    /**
     * Holds no duplicates, because onShow checks contains before adding.
     */
    public static List<RnDialogFragment> dialogFragments = new ArrayList<>();

    public static synchronized void  onShow(RnDialogFragment rnDialogFragment) {
        if (rnDialogFragment != null) {
            if (!dialogFragments.contains(rnDialogFragment)) {
                dialogFragments.add(rnDialogFragment);
            }
        }
    }

    public static synchronized void onDismiss(RnDialogFragment rnDialogFragment) {
        if (rnDialogFragment != null) {
            // Notifies only when something was actually removed, so close followed by the
            // fragment's own onDismiss callback notifies once.
            if (dialogFragments.remove(rnDialogFragment)) {
                notifyDialogDismiss(rnDialogFragment.getActivity());
            }
        }
    }

    public static synchronized boolean close(String instanceId, RnDialogFragment currentDialog) {
        if (null != currentDialog) {
            currentDialog.dismiss();
            onDismiss(currentDialog);
            return true;
        }

        if (!TextUtils.isEmpty(instanceId)) {
            // Returning right after the removal ends the for-each loop before the changed list is
            // iterated again.
            for (RnDialogFragment dialogFragment : dialogFragments) {
                if (dialogFragment.dismissDialog(instanceId)) {
                    onDismiss(dialogFragment);
                    return true;
                }
            }
        }
        return false;
    }


    private static long lastBackTime = 0;

    public static synchronized boolean closeBack(Activity currentActivity) {
        try {
            long now = System.currentTimeMillis();


            // Within 300 ms of the last back-triggered dismissal, the key is consumed without
            // closing anything; for example, dismissed at 1000, back at 1200 returns true, back at
            // 1400 proceeds. lastBackTime changes only when a dialog is dismissed.
            if (now - lastBackTime < 300) {
                return true;
            }


            if (dialogFragments != null && dialogFragments.size() > 0) {
                // Scanning from the end picks the newest dialog that belongs to this activity
                // (compared by reference).
                for (int i = dialogFragments.size() - 1; i >= 0; i--) {
                    RnDialogFragment dialogFragment = dialogFragments.get(i);
                    if (dialogFragment.getActivity() == currentActivity) {
                        dialogFragment.dismiss();
                        onDismiss(dialogFragment);
                        lastBackTime = now;
                        return true;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 在back退出pop的时候，对页面的唤醒
     * @param currentActivity
     */
    public static void notifyDialogDismiss(Activity currentActivity) {

        if (dialogFragments != null && dialogFragments.size() > 0) {
            for (int i = dialogFragments.size() - 1; i >= 0; i--) {
                RnDialogFragment dialogFragment = dialogFragments.get(i);
                if (dialogFragment.getActivity() == currentActivity) {
                    dialogFragment.notifyResume();
                    return;
                }
            }
        }
    }

    /**
     * 关闭所有的dialog
     */
    public static synchronized boolean closeAll() {
        for (RnDialogFragment dialogFragment : dialogFragments) {
            dialogFragment.dismiss();
        }
        // Clearing after the loop means the later onDismiss callbacks from these fragments find
        // nothing to remove and trigger no notification; the method returns false in every case.
        dialogFragments.clear();

        return false;
    }

}
