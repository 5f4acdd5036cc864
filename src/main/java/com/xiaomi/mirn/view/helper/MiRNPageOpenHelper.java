/*
 * Builds the two entry points for showing a React Native app module. One is a fragment that
 * carries appName and module in its arguments. The other launches an activity that carries them as
 * intent extras. Both use the key names that the activity and fragment read back.
 */
package com.xiaomi.mirn.view.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.xiaomi.mirn.env.MiRNEnvManager;
import com.xiaomi.mirn.view.ui.MiRNActivity;
import com.xiaomi.mirn.view.ui.MiRNFragment;

public class MiRNPageOpenHelper {
    public static Fragment newFragment(@NonNull String appName, @NonNull String module, Bundle bundle) {
        Fragment mFragment = new MiRNFragment();
        // A null bundle is replaced so the identifiers have somewhere to go; a bundle that is
        // passed in is modified in place.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("appName", appName);
        bundle.putString("module", module);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    public static void startActivity(Activity mActivity, Class<?> cls, @NonNull String appName, @NonNull String module, Bundle bundle, int requestCode) {
        // Without an explicit class, the default container activity is launched.
        if (cls == null) {
            cls = MiRNActivity.class;
        }
        Intent intent;
        if (mActivity != null) {
            intent = new Intent(mActivity, cls);
            intent.putExtra("appName", appName);
            intent.putExtra("module", module);
            intent.putExtra("bundle", bundle);
            mActivity.startActivityForResult(intent, requestCode);
        } else {
            // On this path requestCode is not used, and the application context needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity from outside an activity.
            Context appContext = MiRNEnvManager.getInstance().getAppContext();
            intent = new Intent(appContext, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("appName", appName);
            intent.putExtra("module", module);
            intent.putExtra("bundle", bundle);
            appContext.startActivity(intent);
        }
    }
}
