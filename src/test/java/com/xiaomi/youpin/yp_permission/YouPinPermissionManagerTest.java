package com.xiaomi.youpin.yp_permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Runtime permission as the camera and gallery screens ask for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YouPinPermissionManagerTest {

    private final StringBuilder log = new StringBuilder();
    private final PermissionCallback callback = new PermissionCallback() {
        public void onSuccess() { log.append("ok;"); }
        public void onFail(boolean showRationale) { log.append("fail;"); }
    };

    @Test
    public void grantedPermissionSucceedsAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        YouPinPermissionManager.requestPerms(activity, Manifest.permission.CAMERA, callback);
        assertEquals("ok;", log.toString());
    }

    @Test
    public void missingPermissionIsRequestedAndItsDenialReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YouPinPermissionManager.requestPerms(activity, Manifest.permission.CAMERA, callback);
        assertEquals("", log.toString());
        YouPinPermissionManager.PermissionFragment fragment = (YouPinPermissionManager.PermissionFragment)
                activity.getFragmentManager().findFragmentByTag("YouPinPermissionFragment");
        fragment.onRequestPermissionsResult(0x5950,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("fail;", log.toString());
    }
}
