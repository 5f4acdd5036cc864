/*
 * Requests runtime permissions and reports the outcome through a callback. request() checks which
 * permissions are missing and calls onGranted directly if none are. Otherwise it stores the
 * callback in a static field and starts this activity, which asks for only the missing
 * permissions. The system result is sorted into granted, denied or permanently denied, and the
 * activity finishes.
 */
package com.norlatix.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of the web cashier and reports to the callback: granted
 * at once when nothing is missing, else after the system dialog.
 */
public class RequestPermissionActivity extends Activity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE = 1;

    /**
     * A static field is shared by request() and the activity, so only one request can be pending;
     * a second request overwrites the first callback.
     */
    private static IPermCallback sCallback;

    public interface IPermCallback {
        void onGranted();

        void onDenied(String[] perm);

        void onPermanentlyDenied(String[] perm);
    }

    public static void request(Context context, String[] permissions, IPermCallback callback) {
        // An empty permissions array counts as all granted. In that case the callback runs
        // synchronously and no activity starts.
        if (missing(context, permissions).length == 0) {
            callback.onGranted();
            return;
        }
        sCallback = callback;
        Intent intent = new Intent(context, RequestPermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        // Starting an activity from a context that is not an activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String[] missing(Context context, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // With no stored callback, as in a new process that lost the static field, there is nobody
        // to answer, so the activity just closes.
        if (permissions == null || sCallback == null) {
            finish();
            return;
        }
        requestPermissions(missing(this, permissions), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback is cleared before it is called, so each request is reported at most once.
        IPermCallback callback = sCallback;
        sCallback = null;
        List<String> denied = new ArrayList<>();
        boolean permanently = false;
        // An empty grant array means the request was interrupted. The still-missing permissions
        // are recomputed and all of them count as denied.
        if (grantResults.length == 0) {
            permissions = missing(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS));
        }
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults.length <= i || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // Once a permission is denied, a false rationale flag is taken to mean it will not
                // be asked again. A single such permission makes the whole outcome permanent; for
                // example, one denial with rationale plus one without gives onPermanentlyDenied
                // with both.
                permanently |= !shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (callback != null) {
            if (denied.isEmpty()) {
                callback.onGranted();
            } else if (permanently) {
                callback.onPermanentlyDenied(denied.toArray(new String[0]));
            } else {
                callback.onDenied(denied.toArray(new String[0]));
            }
        }
        finish();
    }
}
