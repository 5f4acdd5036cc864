/*
 * Exposes one shared instance, created lazily through a nested holder class, that forwards plain
 * toasts and dialog-style messages to the toast library's singleton. It returns the library's id
 * so a caller can later dismiss that message.
 */
package com.xiaomi.yp_pic_pick;

import android.app.Activity;

import com.dorleno.toast.YPDToast;

public class ModuleToastManager {

    private static class Holder {
        public static final ModuleToastManager instance = new ModuleToastManager();
    }

    public static ModuleToastManager instance() {
        return Holder.instance;
    }

    public void dismissDialog(int toastId) {
        YPDToast.getInstance().dismiss(toastId);
    }

    public int showToast(Activity activity, String msg) {
        return YPDToast.getInstance().toast(activity, msg);
    }

    /**
     * 以类型 2 显示，可通过 dismissDialog(toastID) 隐藏
     */
    public int showTitleDialog(Activity activity, String msg) {
        return YPDToast.getInstance().toast(activity, msg, YPDToast.TYPE_DIALOG);
    }


}
