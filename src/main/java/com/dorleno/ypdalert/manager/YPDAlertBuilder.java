/*
 * Turns a YPDAlertData into a dialog that is ready to show. getAlertDialogViewByData creates the
 * dialog with the caller's dismiss listener and works out the cancel flags and default animation
 * from the type. It then calls getAlertViewByData to pick and fill the content view, and finally
 * centres the window and applies the animation style. Both methods branch on the same type
 * strings. The Zoom default is written back into the data before the view is built, so the view
 * sees it too.
 */
package com.dorleno.ypdalert.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.dorleno.ypdalert.R;
import com.dorleno.ypdalert.pojo.YPDAlertData;
import com.dorleno.ypdalert.widget.YPDAlertDialog;
import com.dorleno.ypdalert.widget.YPDAlertView;
import com.dorleno.ypdalert.widget.YPDCustomNoticeView;
import com.dorleno.ypdalert.widget.YPDInputAlertView;
import com.dorleno.ypdalert.widget.YPDNormalAlertView;
import com.dorleno.ypdalert.widget.YPDNormalNoticeView;

public class YPDAlertBuilder {

    /**
     * 通过传入的数据产生不同样式view
     *
     * @param context 上下文
     * @param data    数据
     * @return view
     */
    static YPDAlertView getAlertViewByData(Context context, YPDAlertData data) {
        YPDAlertView view = null;

        if (data == null) {
            return null;
        }

        // The type is matched exactly and is case-sensitive. Any other name falls to default,
        // leaves view null and skips updateViews.
        switch (data.getType()) {
            case "NormalNotice":
                view = new YPDNormalNoticeView(context);
                break;

            case "CustomNotice":
                view = new YPDCustomNoticeView(context);
                break;

            case "Alert":
                view = new YPDNormalAlertView(context);
                break;

            case "Prompt":
                view = new YPDInputAlertView(context);
                break;

            default:
                break;
        }

        // updateViews runs only for the four known types, so the caller gets either a filled view
        // or null.
        if (view != null) {
            view.updateViews(data);
        }

        return view;
    }

    /**
     * 设置弹窗属性
     *
     * @param context 上下文
     * @param data    数据
     * @return Dialog
     */
    static YPDAlertDialog getAlertDialogViewByData(Context context, YPDAlertData data, DialogInterface.OnDismissListener listener) {
        YPDAlertDialog mAlertDialog = new YPDAlertDialog(context, listener);

        //弹框类型,弹窗默认为不可点击外部取消,通知类型默认为可点击外部取消
        boolean defaultCancelable;
        boolean defaultCanceledOnTouchOutside;

        // Alert and Prompt are modal by default and get Zoom when no animation is given. For
        // example, a Prompt with an empty animationType ends up with "Zoom" stored in the data,
        // while a NormalNotice with none later falls to the translate style.
        if (TextUtils.equals("Alert", data.getType()) || TextUtils.equals("Prompt", data.getType())) {
            defaultCancelable = false;
            defaultCanceledOnTouchOutside = false;
            if (TextUtils.isEmpty(data.getAnimationType())) {
                data.setAnimationType("Zoom");
            }
        } else {
            defaultCancelable = true;
            defaultCanceledOnTouchOutside = true;
        }

        //自定义属性,默认依上面为准
        defaultCancelable = data.isCancelable() != null ? data.isCancelable() : defaultCancelable;
        defaultCanceledOnTouchOutside = data.isCanceledOnTouchOutside() != null ? data.isCanceledOnTouchOutside() : defaultCanceledOnTouchOutside;

        mAlertDialog.setCancelable(defaultCancelable);
        mAlertDialog.setCanceledOnTouchOutside(defaultCanceledOnTouchOutside);

        YPDAlertView view = YPDAlertBuilder.getAlertViewByData(context, data);
        // For an unknown type, view is null at this point.
        mAlertDialog.setView(view);

        Window window = mAlertDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            if (data != null) {
                //动画效果
                if (TextUtils.equals(data.getAnimationType(), "Zoom")) { //渐显
                    window.setWindowAnimations(R.style.YPD_Alert_Dialog_Scale_Style);
                } else { //渐滑
                    window.setWindowAnimations(R.style.YPD_Alert_Dialog_Translate_Style);
                }
            }
        }

        return mAlertDialog;
    }
}
