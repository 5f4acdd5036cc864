package com.xiaomi.jr.mipay.codepay.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.mipay.codepay.presenter.CodePayContract;
import com.xiaomi.jr.mipay.codepay.ui.CodePayActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the code-pay pages by entry id in {@link CodePayActivity}, for a result when the
 * arguments carry "__mifi_request_code". Only the entries this module has pages for open.
 */
public class CodePayUtils {
    private static final String TAG = "CodePayUtils";

    public static final String KEY_ENTRY_ID = "entryId";
    public static final String KEY_FRAGMENT_ARGUMENTS = "fragmentArguments";
    public static final String KEY_REQUEST_CODE = "__mifi_request_code";
    public static final String KEY_RESULT = "result";

    public static final String ENTRY_RESULT = "norlatix.codepayResult";

    private static final Map<String, String> sEntries = new HashMap<>();

    static {
        sEntries.put("norlatix.codepay", "com.xiaomi.jr.mipay.codepay.ui.CodePayFragment");
        sEntries.put("norlatix.codepayConfirm", "com.xiaomi.jr.mipay.codepay.ui.CodePayConfirmFragment");
    }

    /**
     * The page class of an entry id; null when this module has no such page.
     */
    public static String getFragmentClass(String entryId) {
        return sEntries.get(entryId);
    }

    /**
     * False when the entry has no page here.
     */
    public static boolean startFragment(Fragment fragment, String entryId, Bundle bundle) {
        Activity activity = fragment.getActivity();
        if (activity == null || getFragmentClass(entryId) == null) {
            MifiLog.w(TAG, "no page for " + entryId);
            return false;
        }
        Intent intent = new Intent(activity, CodePayActivity.class);
        intent.putExtra(KEY_ENTRY_ID, entryId);
        intent.putExtra(KEY_FRAGMENT_ARGUMENTS, bundle);
        int requestCode = bundle != null ? bundle.getInt(KEY_REQUEST_CODE, -1) : -1;
        if (requestCode >= 0) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivity(intent);
        }
        return true;
    }

    /**
     * Shows a finished trade; with no result page here, the code page ends with the result (as
     * JSON) for its caller.
     */
    public static void gotoResult(Fragment fragment, String result) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RESULT, result);
        bundle.putInt(KEY_REQUEST_CODE, CodePayContract.REQUEST_CODE_PAY_RESULT);
        if (!startFragment(fragment, ENTRY_RESULT, bundle)) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra(KEY_RESULT, result));
                activity.finish();
            }
        }
    }
}
