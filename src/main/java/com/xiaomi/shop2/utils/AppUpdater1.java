/*
 * checkUpdate first decides whether to ask at all. It then sends one JSON request with the
 * installed version, the package name and a device token header, and the reply is parsed into
 * UpdaterInfo. If need_update is set, the whole info goes to UpdateDialog. Otherwise only a
 * user-started check tells the user there is no update. Failures are only printed, so a failed
 * check shows nothing, whoever started it.
 */
package com.xiaomi.shop2.utils;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.entity.HomeSectionItem;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.util.AppUpdater;
import com.xiaomi.shop2.util.Device;
import com.xiaomi.shop2.util.DeviceUtil;
import com.xiaomi.shop2.util.ToastUtil;
import com.xiaomi.shop2.widget.UpdateDialog;

import java.util.ArrayList;

/**
 * The update check with the bottom update dialog (log lines and an optional ad): asks
 * apkversion/main about the installed version and, when an update is due, shows UpdateDialog.
 * Checks the user did not ask for keep AppUpdater's time gates.
 */
public class AppUpdater1 {
    private final Context mContext;

    public AppUpdater1(Context context) {
        mContext = context;
    }

    /**
     * Filled from the reply through setClass. need_update alone decides whether the dialog opens;
     * the object as a whole is passed to UpdateDialog.updateData.
     */
    public static class UpdaterInfo {
        public String version;
        public String update_url;
        public boolean need_update;
        public long package_size;
        public ArrayList<String> update_log;
        public HomeSectionItem ad;
    }

    public void checkUpdate(final boolean userTriggered) {
        // AppUpdater.needCheck is consulted only for automatic checks; a check the user asked for
        // always sends the request.
        if (!userTriggered && !new AppUpdater(mContext).needCheck()) {
            return;
        }
        ShopJSONRequest request = ShopJSONRequest.builder()
                .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "apkversion/main")
                .addParams("version", Device.SHOP_VERSION + "")
                .addParams("pkgName", ShopApp.instance.getPackageName())
                .addHeader("App-Others", DeviceUtil.getDToken())
                .setClass(UpdaterInfo.class)
                .setListner(new Response.SimpleListener<UpdaterInfo>() {
                    @Override
                    public void onSuccess(UpdaterInfo info, boolean isCache) {
                        // A null body counts as "no update".
                        if (info != null && info.need_update) {
                            showDialog(info);
                        } else if (userTriggered) {
                            ToastUtil.show(ShopApp.instance.getString(R.string.no_update));
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        error.printStackTrace();
                    }
                }).build();
        RequestQueueManager.getInstance().addRequest(request);
    }

    private void showDialog(UpdaterInfo info) {
        // The reply can arrive after the activity began finishing, and a dialog on a finishing
        // activity's window can fail, so it is skipped. A context that is not an Activity is not
        // checked.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        UpdateDialog dialog = new UpdateDialog(mContext);
        dialog.updateData(info);
        dialog.show();
    }
}
