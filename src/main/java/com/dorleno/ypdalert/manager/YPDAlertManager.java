/*
 * Keeps a single process-wide registry of alert dialogs, keyed by the data's id. createDialog
 * builds a dialog through YPDAlertBuilder and stores it, show and dismiss look it up by id, and
 * dismiss() with no argument targets the most recently inserted entry. mDialogMap holds dialogs
 * weakly in insertion order. mPendingDialogs holds a strong reference from create until show or
 * dismiss, so a created but unshown dialog is not collected. The dialog's own dismiss callback
 * calls dismiss(id), which removes the entry, and then forwards to the data's alert listener.
 */
package com.dorleno.ypdalert.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.dorleno.ypdalert.pojo.YPDAlertData;
import com.dorleno.ypdalert.widget.YPDAlertDialog;
import com.dorleno.ypdalert.widget.YPDAlertView;
import com.dorleno.ypdbase.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class YPDAlertManager {
    private final String TAG = "YPDAlertManager";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile YPDAlertManager alertManager;

    /**
     * 所有弹框集合(键：Key , 值：弹框)
     */
    private LinkedHashMap<String, WeakReference<YPDAlertDialog>> mDialogMap;

    /**
     * Created dialogs not yet shown, held strongly so they survive until show or dismiss.
     */
    private final Map<String, YPDAlertDialog> mPendingDialogs = new HashMap<>();

    private YPDAlertManager() {
        mDialogMap = new LinkedHashMap<>();
    }

    public static YPDAlertManager getInstance() {
        if (alertManager == null) {
            synchronized (YPDAlertManager.class) {
                if (alertManager == null) {
                    alertManager = new YPDAlertManager();
                }
            }
        }
        return alertManager;
    }

    /**
     * 创建弹框
     * 注意 : 调用createDialog之后需要调用show内容才会显示出来, 并且create与show可在不同界面执行
     *
     * @param data 弹框数据结构
     * @return 弹框唯一Key
     */
    public String createDialog(Context context, YPDAlertData data) {
        // mDialogMap is assigned in the constructor, so this in practice rejects a missing context
        // or data, returning null instead of an id.
        if (context == null || data == null || mDialogMap == null) {
            LogUtils.e(TAG, "To createDialog but data error ");
            return null;
        }

        final String id = data.getId();
        // Ids come from YPDAlertData's per-instance counter, so passing the same data object again
        // lands here. The existing id is returned and no second dialog is built. Once the id is
        // dismissed its entry is removed, and creating it again works.
        if (mDialogMap.containsKey(id)) {
            LogUtils.e(TAG, "The Alert Data Id had already exist and  The Alert Dialog had created ");
            return id;
        }

        // The dialog is held weakly in the map, and strongly only until it is shown or dismissed.
        // Once it is collected, every lookup by its id returns null.
        final YPDAlertDialog mDialogView = YPDAlertBuilder.getAlertDialogViewByData(context, data, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtils.d(TAG, "setOnDismissListener, to dismiss id is " + id);
                // This removes the id from both maps, so the registry does not keep entries for
                // dialogs the user closed.
                YPDAlertManager.this.dismiss(id);

                //接口回调
                if (data != null && data.getOnAlertListener() != null) {
                    data.getOnAlertListener().onDismiss();
                }
            }
        });

        //保存弹窗至 map
        mDialogMap.put(id, new WeakReference<>(mDialogView));
        // This strong hold lasts until show or dismiss. Without it, the weak reference could be
        // the only one left and the dialog could be collected before show.
        mPendingDialogs.put(id, mDialogView);

        LogUtils.d(TAG, "makeAlert, id is " + id);

        return id;
    }

    /**
     * 显示弹框
     * 注意 : 必须调用createDialog之后才可调用show
     */
    public void show(String id) {
        YPDAlertDialog mAlertDialog = getYPDAlertDialog(id);
        // The strong hold is released even when the dialog is missing or already showing. After
        // this, only the weak reference in mDialogMap remains here.
        mPendingDialogs.remove(id);
        // Calling show twice has no effect the second time, because a showing dialog is skipped.
        if (mAlertDialog != null && !mAlertDialog.isShowing()) {
            LogUtils.d(TAG, "show Alert, id is " + id);
            mAlertDialog.show();
        }
    }

    /**
     * 取消弹框
     *
     * @param id 弹框Id
     */
    public void dismiss(String id) {
        // An unknown or collected id still clears both maps. The dialog is dismissed only if it is
        // currently showing.
        YPDAlertDialog mAlertDialog = getYPDAlertDialog(id);
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            LogUtils.d(TAG, "dismiss Alert, id is " + id);
            mAlertDialog.dismiss();
        }
        if (mDialogMap != null) {
            mDialogMap.remove(id);
        }
        mPendingDialogs.remove(id);
    }

    /**
     * 取消弹框 -- 取消最后一个创建的 Dialog
     */
    public void dismiss() {
        // This targets the last entry in insertion order, whether or not it is showing. For
        // example, after creating alert_1 and alert_2 and dismissing alert_2, this dismisses
        // alert_1.
        Map.Entry<String, WeakReference<YPDAlertDialog>> entry = getCurrentEntry();
        if (entry != null) {
            dismiss(entry.getKey());
        }
    }

    /**
     * 添加自定义view
     *
     * @param id   弹框Id
     * @param view 自定义view
     */
    public void addCustomView(String id, View view) {
        // Does nothing if the id is unknown or collected, or if its dialog's view is not a
        // YPDAlertView.
        YPDAlertView mAlertView = getYPDAlertView(id);
        if (mAlertView != null) {
            mAlertView.addCustomView(view);
        }
    }

    /**
     * 获取对应 Id 的弹框
     *
     * @param id 弹框Id
     * @return 弹框
     */
    public YPDAlertView getYPDAlertView(String id) {
        YPDAlertDialog mAlertDialog = getYPDAlertDialog(id);
        if (mAlertDialog != null && mAlertDialog.getView() instanceof YPDAlertView) {
            return (YPDAlertView) mAlertDialog.getView();
        }
        return null;
    }

    private Map.Entry<String, WeakReference<YPDAlertDialog>> getCurrentEntry() {
        Map.Entry<String, WeakReference<YPDAlertDialog>> entry = null;
        if (mDialogMap != null) {
            // The loop walks every entry and keeps the final one, which is the newest. An empty
            // map gives null.
            for (Map.Entry<String, WeakReference<YPDAlertDialog>> e : mDialogMap.entrySet()) {
                entry = e;
            }
        }
        return entry;
    }

    /**
     * 获取对应 Id 的弹框
     *
     * @param id 弹框Id
     * @return 弹框
     */
    public YPDAlertDialog getYPDAlertDialog(String id) {
        // Returns null for an empty id, an unknown id, or a dialog whose weak reference has
        // already been cleared.
        if (!TextUtils.isEmpty(id) && mDialogMap != null && mDialogMap.containsKey(id) && mDialogMap.get(id) != null) {
            return mDialogMap.get(id).get();
        }
        return null;
    }
}
