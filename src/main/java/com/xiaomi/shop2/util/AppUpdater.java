/*
 * Asks the shop server whether a newer app version exists and, if so, shows a dialog of update-log
 * lines whose confirm button starts this app's update service with the download URL. checkUpdate
 * sends the request when the user asks or when needCheck allows it, and needCheck throttles
 * background checks with two timestamps kept in preferences. On a positive answer
 * loadVersionLogAndPopDialog builds the rows, stores the URL in mURL and passes the rows to
 * popUpdateDialog, which shows the dialog one second later through mHandler.
 */
package com.xiaomi.shop2.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.xiaomi.shop2.R;
import com.xiaomi.shop2.ShopApp;
import com.xiaomi.shop2.activity.BaseActivity;
import com.xiaomi.shop2.io.http.HostManager;
import com.xiaomi.shop2.io.http.RequestQueueManager;
import com.xiaomi.shop2.io.http.ShopJSONRequest;
import com.xiaomi.shop2.widget.CommonAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class AppUpdater {
    public static final String TAG = "AppUpdater";
    private Context mContext;
    /**
     * Bound to the looper of the thread that constructs the updater, which is where the delayed
     * dialog is shown.
     */
    private Handler mHandler = new Handler();
    /**
     * Read when the confirm button is clicked, not when the dialog is built, so a later
     * loadVersionLogAndPopDialog call changes the URL an earlier dialog sends.
     */
    private String mURL;

    public static final String PREF_LAST_CHECK_UPDATE = "pref_last_check_update";
    public static final String PREF_LAST_UPDATE_IS_OK = "pref_last_update_is_ok";
    public static final int PERIOD_CHECK_UPDATE = 30 * 1000;// 30s
    public static final int PERIOD_UPDATE_OK = 60 * 60 * 1000;// 1 hour

    public AppUpdater(Context c) {
        this.mContext = c;
    }

    /**
     * True only when at least 30 s have passed since the stored last check and at least an hour
     * since PREF_LAST_UPDATE_IS_OK; Math.abs also counts a backward clock jump as elapsed time.
     * Once the 30 s gap is met the check time is saved even if the answer is false, so a repeat
     * call within 30 s returns false. With both preferences unset both read 0, so the first call
     * returns true.
     */
    public boolean needCheck() {
        boolean ret = false;

        // check if time is appropriate to check version update
        long now = System.currentTimeMillis();
        long lastCheck = PreferenceUtil.getLongPref(mContext, PREF_LAST_CHECK_UPDATE, 0);
        if (Math.abs(now - lastCheck) >= PERIOD_CHECK_UPDATE) {
            PreferenceUtil.setLongPref(mContext, PREF_LAST_CHECK_UPDATE, now);

            // check if last update was ok
            long lastUpdateOk = PreferenceUtil.getLongPref(mContext, PREF_LAST_UPDATE_IS_OK, 0);
            if (Math.abs(now - lastUpdateOk) >= PERIOD_UPDATE_OK) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Response type the request in checkUpdate is parsed into; need_update, update_url and
     * update_log are the fields read here.
     */
    static public class UpdaterInfo {
        public String version;
        public String update_url;
        public boolean need_update;
        public long package_size;
        public ArrayList<String> update_log;
    }

    public void loadVersionLogAndPopDialog(UpdaterInfo info) {
        mURL = info.update_url;

        LinearLayout item_ll = new LinearLayout(mContext);
        item_ll.setPadding(0, 0, 0, DensityUtil.dip2px(13));
        item_ll.setOrientation(LinearLayout.VERTICAL);
        item_ll.removeAllViews();

        ArrayList<String> update_logs = info.update_log;
        // update_log must not be null. Each entry becomes an update_list_item row preceded by a 5
        // dp spacer, so two entries give spacer, row, spacer, row.
        for (int i = 0;i < update_logs.size(); i++){
            View view = LayoutInflater.from(mContext).inflate(R.layout.update_list_item, null,false);
            TextView desc = (TextView) view.findViewById(R.id.update_log_desc);
            desc.setText(update_logs.get(i));
            if (i != update_logs.size()){
                View margin = new View(mContext);
                margin.setMinimumHeight(DensityUtil.dip2px(5));
                item_ll.addView(margin);
            }
            item_ll.addView(view);
        }

        popUpdateDialog(item_ll);
    }

    private void popUpdateDialog(View customView) {
        ToastUtil.clear();

        final CommonAlertDialog dialog = new CommonAlertDialog(mContext);
        dialog.setTitle(R.string.update_log_title);
        dialog.setView(customView);
        dialog.setPositiveButton(R.string.immediately_update, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Explicit to this app's package, carrying the URL under download_url for the
                // service that handles the APP_UPDATE action.
                Intent intent = new Intent();
                intent.putExtra("download_url", mURL);
                intent.setPackage(mContext.getPackageName());
                intent.setAction("com.xiaomi.shop.action.APP_UPDATE");
                mContext.startService(intent);
            }
        });

        dialog.setNegativeButton(R.string.cancel_update, null);

        //pop update dialog after 1 sec
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The context must be a BaseActivity, given the cast; if it is finishing when the
                // delay ends, the dialog is dropped.
                if (mContext == null || ((BaseActivity) mContext).isFinishing()){
                    return;
                }
                dialog.show();
            }
        }, 1000);
    }

    public void checkUpdate(final boolean userTriggered) {
        // A user-triggered check skips needCheck and so leaves both stored timestamps untouched.
        if (userTriggered || needCheck()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("version", Device.SHOP_VERSION + "");
            params.put("pkgName", ShopApp.instance.getPackageName());

            ShopJSONRequest request = ShopJSONRequest.builder()
                    .setUrl(HostManager.FORMAL_DOMAIN_APP_SHOPAPI_HTTPS + "apkversion/main")
                    .addParams(params).setClass(UpdaterInfo.class)
                    .addHeader("App-Others", DeviceUtil.getDToken())
                    .setListner(new Response.SimpleListener<UpdaterInfo>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(UpdaterInfo info, boolean isCache) {
                            if (info.need_update) {
                                loadVersionLogAndPopDialog(info);
                            } else {
                                // Background checks stay silent when no update exists; only a
                                // user-triggered check shows the no-update toast.
                                if (userTriggered) {
                                    ToastUtil.show(ShopApp.instance.getString(R.string.no_update));
                                }

                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // A failed request only prints its stack trace; the user sees nothing,
                            // even for a user-triggered check.
                            error.printStackTrace();
                        }

                        @Override
                        public void onFinish() {

                        }
                    }).build();
            RequestQueueManager.getInstance().addRequest(request);

        }
    }
}
