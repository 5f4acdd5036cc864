/*
 * Starts a bank-card payment for one order through the UPPayAssistEx plugin. setOrderInfo stores
 * the order id, and startUPPay records the requested bank mode and runs a background task. That
 * task posts both values to the pay endpoint and reads a transaction number "tn" from the reply's
 * "data" object. The number travels as a Message through a Handler that holds only a weak
 * reference back to this object. handleMessage then either toasts a security error for an empty
 * number or hands the number to the plugin. When the plugin reports it is missing or too old, a
 * dialog offers to download its package and open the installer. setOrderInfo must come before
 * startUPPay, because the task reads mOrderId when it runs.
 */
package com.xiaomi.shop.ui;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.unionpay.UPPayAssistEx;
import com.xiaomi.shop.R;
import com.xiaomi.shop.activity.PaymentActivity;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;
import com.xiaomi.shop.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentUPPay {

    /** 无可用插件，无法启动插件。 */
    private static final int PLUGIN_NOT_INSTALLED = -1;

    /** 插件校验为有效，可以启动 */
    private static final int PLUGIN_VALID = 0;

    /** 服务端安全校验失败 */
    private static final int ERROR_SERVER_SECURITY = 1;

    /**
     * 当前银联支付插件版本较低，无法启动插件。<br>
     * 需要提示用户到http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin
     * 下载最新插件。
     */
    private static final int PLUGIN_NEED_UPGRADE = 2;

    /**
     * Context for the plugin launch, dialogs, toasts, the download service and registering the
     * completion receiver.
     */
    private PaymentActivity mActivity;

    /**
     * May be null. When it is set but not visible, handleMessage drops the result.
     */
    private BaseFragment mFragment;

    // 支付控制（00：正式环境）
    private String mMode = "00";

    /**
     * Sent to the server as the "bank" parameter.
     */
    private String mRequestMode;

    /**
     * Sent as "order_id". It is read on the background thread when the task runs, not when
     * startUPPay is called.
     */
    public String mOrderId;

    private UPPayCallback mHandler;

    /**
     * The callback uses Handler's no-argument constructor, so it binds to the looper of the thread
     * that builds this object. handleMessage runs there.
     */
    public PaymentUPPay(PaymentActivity activity, BaseFragment fragment) {
        mActivity = activity;
        mFragment = fragment;
        mHandler = new UPPayCallback(this);
    }

    public void setOrderInfo(String orderId) {
        mOrderId = orderId;
    }

    /**
     * Each call starts a new task. The mode is stored first because doInBackground reads it from
     * the field.
     */
    public void startUPPay(String mode) {
        mRequestMode = mode;
        // 向服务端请求交易流水号
        UPPaySecurityKeyTask task = new UPPaySecurityKeyTask();
        task.execute();
    }

    /**
     * Receives the transaction number posted by UPPaySecurityKeyTask.
     */
    public void handleMessage(Message msg) {
        // Returns without any toast, so the user sees nothing for this attempt.
        if (mFragment != null && !mFragment.isVisible()) {
            // if paymentfragment in backstack
            return;
        }

        // A null number (for example, no JSON came back) and an empty one (optString gives "" when
        // "tn" is absent) both end here.
        if ((msg.obj == null) || ((String)msg.obj).length() == 0) {
            handleCheckFailed(ERROR_SERVER_SECURITY);
        } else {
            String tn = (String)msg.obj;
            // A return of PLUGIN_VALID means the plugin was launched. Any return other than the
            // two checked below also leads to no further action here.
            int ret = UPPayAssistEx.startPay(mActivity, null, null, tn, mMode);
            if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
                // 需要重新安装控件
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle(R.string.uppay_no_exist_title);
                builder.setMessage(R.string.uppay_no_exist_message);
                // The negative button starts the plugin download. The positive button only closes
                // the dialog.
                builder.setNegativeButton(R.string.uppay_no_exist_btn_negative,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                final String downloadUrlString = "http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin";
                                // The file is written to the public Downloads directory, so shared
                                // storage must be mounted. Otherwise only a toast appears and the
                                // dialog stays open.
                                if (!Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    ToastUtil.show(mActivity, R.string.download_uppay_no_sd);
                                } else {
                                    final DownloadManager dm = (DownloadManager)mActivity
                                            .getSystemService(Context.DOWNLOAD_SERVICE);
                                    DownloadManager.Request request = new DownloadManager.Request(
                                            Uri.parse(downloadUrlString));
                                    request.setShowRunningNotification(true);
                                    request.setDestinationInExternalPublicDir(
                                            Environment.DIRECTORY_DOWNLOADS, "UPPayPluginEx.apk");
                                    Resources resources = mActivity.getResources();
                                    request.setTitle(resources.getString(R.string.pay_uppay));
                                    request.setDescription(resources
                                            .getString(R.string.uppay_dowloading));
                                    // 设置下载完成后，自动安装该文件
                                    final long id = dm.enqueue(request);
                                    // ACTION_DOWNLOAD_COMPLETE is broadcast for every download, so
                                    // the query is filtered by the id returned from enqueue.
                                    final BroadcastReceiver receiver = new BroadcastReceiver() {
                                        @Override
                                        public void onReceive(Context context, Intent intent) {
                                            String action = intent.getAction();
                                            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE
                                                    .equals(action)) {
                                                DownloadManager.Query query = new DownloadManager.Query();
                                                query.setFilterById(id);
                                                Cursor c = dm.query(query);
                                                if (c != null && c.moveToFirst()) {
                                                    int columnIndex = c
                                                            .getColumnIndex(DownloadManager.COLUMN_STATUS);
                                                    int status = c.getInt(columnIndex);
                                                    // The receiver unregisters itself only on a failed
                                                    // or successful status. For any other status it
                                                    // stays registered and waits for later broadcasts.
                                                    if (DownloadManager.STATUS_FAILED == status) {
                                                        mActivity.unregisterReceiver(this);
                                                    }
                                                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                                                        mActivity.unregisterReceiver(this);
                                                        // COLUMN_LOCAL_URI holds a file URI string. Its path
                                                        // is turned back into a File so it can be handed to
                                                        // the package installer.
                                                        File file = new File(Uri.parse(
                                                                c.getString(c.getColumnIndex(
                                                                        DownloadManager.COLUMN_LOCAL_URI)))
                                                                .getPath());
                                                        Intent installApk = new Intent();
                                                        // NEW_TASK lets the installer start as a separate
                                                        // task.
                                                        installApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        installApk
                                                                .setAction(Intent.ACTION_VIEW);
                                                        installApk
                                                                .setDataAndType(
                                                                        Uri.fromFile(file),
                                                                        "application/vnd.android.package-archive");
                                                        mActivity.startActivity(installApk);
                                                    }
                                                }
                                                if (c != null) {
                                                    c.close();
                                                }
                                            }
                                        }
                                    };
                                    // Registered on the activity, so the activity is the one that
                                    // must unregister it. This is done inside onReceive.
                                    mActivity.registerReceiver(receiver, new IntentFilter(
                                            DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                    dialog.dismiss();
                                }
                            }
                        });
                builder.setPositiveButton(R.string.uppay_no_exist_btn_positive,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        }
    }

    /**
     * Maps an error code to a toast. ERROR_SERVER_SECURITY gets the security message, and every
     * other code gets the generic unknown-error text.
     */
    private void handleCheckFailed(int errorInfo) {
        String reason;
        switch (errorInfo) {
            case ERROR_SERVER_SECURITY:
                reason = mActivity.getString(R.string.error_uppay_security);
                break;
            default:
                reason = mActivity.getString(R.string.error_unknown);
        }
        ToastUtil.show(mActivity, reason);
    }

    public String getOrderInfo() {
        return mOrderId;
    }

    /**
     * The Integer result is -1 once the transaction number has been handed to the Handler. Any
     * other value is an error code that onPostExecute toasts.
     */
    private class UPPaySecurityKeyTask extends AsyncTask<Void, Void, Integer> {
        private ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(mActivity);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Request request = new Request(HostManager.URL_XIAOMI_SHOPAPI_PAY + "bankgo");
            request.addParam("order_id", mOrderId);
            request.addParam("bank", mRequestMode);
            JSONObject data;
            String tn = null;
            int status;
            // JSON is requested only when getStatus returns 0. Any other status skips the Handler
            // and reports ERROR_SERVER_SECURITY.
            if (request.getStatus() == 0) {
                try {
                    data = request.requestJSON();
                    // If data is null, tn stays null. The message is still sent, and handleMessage
                    // turns it into the security toast.
                    if (data != null) {
                        JSONObject jsonData = data.getJSONObject("data");
                        if (jsonData != null) {
                            tn = jsonData.optString("tn");
                        } else {
                            handleCheckFailed(ERROR_SERVER_SECURITY);
                        }
                    }
                } catch (JSONException e) {
                    // getJSONObject throws when "data" is absent or not an object. That returns
                    // the error code without posting any message.
                    return ERROR_SERVER_SECURITY;
                }
                // Posting through the Handler moves the plugin launch off this background thread.
                Message msg = mHandler.obtainMessage();
                msg.obj = tn;
                mHandler.sendMessage(msg);
                // -1：结果已交给 handler 处理
                status = -1;
            } else {
                status = ERROR_SERVER_SECURITY;
            }
            return status;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // -1 means handleMessage owns the outcome. Toasting here as well would report twice.
            if (result != -1) {
                handleCheckFailed(result);
            }
        }
    }

    /**
     * Static, with a weak reference, so a queued message does not keep PaymentUPPay (and through
     * it the activity) reachable. If the object is already collected, the message is silently
     * dropped.
     */
    private static class UPPayCallback extends Handler {
        private final WeakReference<PaymentUPPay> mPaymentUPPay;

        public UPPayCallback(PaymentUPPay paymentUPPay) {
            mPaymentUPPay = new WeakReference<PaymentUPPay>(paymentUPPay);
        }

        @Override
        public void handleMessage(Message msg) {
            PaymentUPPay refer = mPaymentUPPay.get();
            if (refer != null) {
                refer.handleMessage(msg);
            }
        }
    }
}
