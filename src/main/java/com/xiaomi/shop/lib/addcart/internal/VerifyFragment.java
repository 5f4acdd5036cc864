/*
 * Relays activity results from verification screens to a settable VerifyCallback. Results arrive
 * here only for activities started through this fragment with one of its request codes, and
 * onActivityResult maps RESULT_OK extras to the matching callback method. The callback must be set
 * before the result arrives, or the result is dropped.
 */
package com.xiaomi.shop.lib.addcart.internal;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * 验证码结果代理获取，把结果转发给 VerifyCallback
 */

public class VerifyFragment extends Fragment {
    /**
     * 请求码
     */
    public static final int REQUEST_CODE_BIGTAP_VERIFY = 1;
    public static final int REQUEST_CODE_ADDCART_VERIFY = 2;
    public static final int REQUEST_CODE_BIGTAP = 3;

    private VerifyCallback mVerifyCallback;

    public void setVerifyCallback(VerifyCallback callback) {
        mVerifyCallback = callback;
    }

    public VerifyCallback getVerifyCallback() {
        return mVerifyCallback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, e.g. RESULT_CANCELED, calls onCancel whatever the request code,
        // including REQUEST_CODE_BIGTAP. An OK result with REQUEST_CODE_BIGTAP or an unknown code
        // calls nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_BIGTAP_VERIFY) {
                String vcode = data.getStringExtra(VCodeConstants.RESULT_VCODE);
                String tsort = data.getStringExtra(VCodeConstants.RESULT_TSORT);
                if (mVerifyCallback != null) {
                    mVerifyCallback.onBigtapVCode(vcode, tsort);
                }
            }else if (requestCode == REQUEST_CODE_ADDCART_VERIFY) {
                String vcode = data.getStringExtra(VCodeConstants.RESULT_VCODE);
                String session_id = data.getStringExtra(VCodeConstants.RESULT_SESSION_ID);
                if (mVerifyCallback != null) {
                    mVerifyCallback.onAddCartVCode(vcode , session_id);
                }
            }
        } else if (mVerifyCallback != null) {
            mVerifyCallback.onCancel();
        }
    }
}
