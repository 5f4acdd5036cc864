package com.dorleno.ypdalert;

import android.content.Context;
import android.view.View;

import com.dorleno.ypdalert.manager.YPDAlertManager;
import com.dorleno.ypdalert.pojo.YPDAlertData;
import com.dorleno.ypdalert.widget.YPDAlertDialog;
import com.dorleno.ypdalert.widget.YPDAlertView;

/**
 * <p>
 * description alert 控制器
 */

public class YPDAlert {

    /**
     * volatile keeps other threads from seeing a half-built instance through the unlocked null
     * check in getInstance().
     */
    private static volatile YPDAlert alert;

    public static final String ypdAlertModuleName = "YPDAlertModule";

    private YPDAlert(){

    }

    /**
     * Lazy double-checked init. The second null check under the lock stops two racing threads from
     * each creating an instance.
     */
    public static YPDAlert getInstance() {
        if (alert == null) {
            synchronized (YPDAlert.class) {
                if (alert == null) {
                    alert = new YPDAlert();
                }
            }
        }
        return alert;
    }

    /**
     * 生成弹窗数据
     * @param context 上下文
     * @param data 弹窗实体
     * @return 对话框标记
     */
    public String createDialog(Context context, YPDAlertData data) {
        return YPDAlertManager.getInstance().createDialog(context, data);
    }

    /**
     * 弹窗展示
     * @param dialogId 对话框标记
     */
    public void show(String dialogId) {
        YPDAlertManager.getInstance().show(dialogId);
    }

    /**
     * 生成弹窗数据并展示
     * @param context 上下文
     * @param data 弹窗实体
     */
    public void show(Context context, YPDAlertData data) {
        // Whatever id createDialog returns goes straight to show without being checked.
        show(createDialog(context, data));
    }

    /**
     * 弹窗隐藏
     * @param dialogId 对话框标记
     */
    public void dismiss(String dialogId) {
        YPDAlertManager.getInstance().dismiss(dialogId);
    }

    /**
     * 自定义弹窗内容
     * @param dialogId 对话框标记
     * @param view 自定义弹窗
     */
    public void addCustomView(String dialogId, View view) {
        YPDAlertManager.getInstance().addCustomView(dialogId, view);
    }

    /**
     * 获取对话框内容视图
     * @param dialogId 对话框标记
     * @return alert内容视图
     */
    public YPDAlertView getDialogView(String dialogId) {
        return YPDAlertManager.getInstance().getYPDAlertView(dialogId);
    }

    /**
     * 获取对话框
     * @param dialogId 对话框标记
     * @return 对话框
     */
    public YPDAlertDialog getDialog(String dialogId) {
        return YPDAlertManager.getInstance().getYPDAlertDialog(dialogId);
    }

    /**
     * alert模块名称
     * @return 模块名称
     */
    public String getRNModuleName() {
        return ypdAlertModuleName;
    }

    /**
     * Weex uses the same name as React Native.
     */
    public String getWXModuleName() {
        return ypdAlertModuleName;
    }

}
