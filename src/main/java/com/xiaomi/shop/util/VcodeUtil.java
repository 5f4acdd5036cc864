/*
 * Runs each check-code request on its own new thread and hands the result to the main thread
 * through one Handler. The result is dropped if the fragment is no longer added. Calls made close
 * together may answer in any order.
 */
package com.xiaomi.shop.util;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.xiaomi.shop.model.Tags;
import com.xiaomi.shop.request.HostManager;
import com.xiaomi.shop.request.Request;

import org.json.JSONObject;

/**
 * The picture check code of the query screens: fetches the picture's URL
 * (HostManager.getDefenseCheckCode(), "data" {"url"}) and checks what the user typed
 * (HostManager.getVerifyCheckVCode()); answers on the main thread, and not after the screen has gone.
 */
public class VcodeUtil {

    public interface FetchVcodeCallbackInterface {
        void vCodeUrl(String url);
    }

    public interface VerifyVcodeCallbackInterface {
        void verifyResult(boolean result);
    }

    private final Fragment mFragment;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread posts them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public VcodeUtil(Fragment fragment) {
        mFragment = fragment;
    }

    public void fetchVerifyCode(final FetchVcodeCallbackInterface callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request(HostManager.getDefenseCheckCode());
                // A bad status, or a missing JSON body or data object, gives a null url. A data
                // object with no "url" key gives "", as optString returns.
                JSONObject json = request.getStatus() == Request.STATUS_OK ? request.requestJSON() : null;
                JSONObject data = json == null ? null : json.optJSONObject("data");
                final String url = data == null ? null : data.optString("url");
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.vCodeUrl(url);
                    }
                });
            }
        }).start();
    }

    public void verifyVCode(final String code, final VerifyVcodeCallbackInterface callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request(HostManager.getVerifyCheckVCode());
                request.addParam("checkcode", code);
                // A bad status and a rejected code both report false.
                final boolean ok = request.getStatus() == Request.STATUS_OK
                        && Tags.isJSONResultOK(request.requestJSON());
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.verifyResult(ok);
                    }
                });
            }
        }).start();
    }

    private void post(final Runnable r) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted task runs, not when it is posted, so a fragment detached
                // during the request never gets the callback.
                if (mFragment.isAdded()) {
                    r.run();
                }
            }
        });
    }
}
