/*
 * Builds YPDPermissionModuleRN through YPDPermissionPackage on a context whose host activity is an
 * RNPage. It then calls check and request the way the JS bridge would. Every answer's first
 * argument is collected in order, and status reads result.status from it. The test expects camera
 * to be "blocked" before a request and "granted" after it, and an unknown type to be
 * "unavailable". At the end, the system must also report CAMERA as granted.
 */
package com.dorleno.ypdpermission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.dorleno.ypdpermission.duplo.rn.YPDPermissionModuleRN;
import com.dorleno.ypdpermission.duplo.rn.YPDPermissionPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The permission module as the JS bridge calls it: check a type, request it, answer by status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YPDPermissionModuleRNTest {

    /** A React page: asks the system and hands the answer to the module. */
    public static class RNPage extends Activity implements PermissionAwareActivity {
        /**
         * Grants every requested permission on the application shadow and calls the listener
         * before returning. The request is therefore answered synchronously, and the following
         * check already sees the grant. The results array always holds one entry.
         */
        @Override
        public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
            shadowOf(getApplication()).grantPermissions(permissions);
            listener.onRequestPermissionsResult(requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    /**
     * Goes from the answer map to its "result" map and then to "status"; a missing level makes
     * this fail with a NullPointerException.
     */
    private static String status(List<Object> answers, int i) {
        return (String) ((Map<?, ?>) ((ReadableMap) answers.get(i)).toHashMap().get("result")).get("status");
    }

    @Test
    public void checkReportsBlockedUntilARequestIsGranted() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(Robolectric.buildActivity(RNPage.class).setup().get());
        YPDPermissionModuleRN module = (YPDPermissionModuleRN) new YPDPermissionPackage().createNativeModules(context).get(0);
        List<Object> answers = new ArrayList<>();

        // Before any request, camera is not granted, so the expected status is "blocked".
        module.check("camera", args -> answers.add(args[0]));
        module.request("camera", args -> answers.add(args[0]));
        module.check("camera", args -> answers.add(args[0]));
        // "teleport" is not a known type, so the expected status is "unavailable" and nothing is
        // requested.
        module.check("teleport", args -> answers.add(args[0]));

        assertEquals("blocked", status(answers, 0));
        assertEquals("granted", status(answers, 1));
        assertEquals("granted", status(answers, 2));
        assertEquals("unavailable", status(answers, 3));
        assertEquals(PackageManager.PERMISSION_GRANTED,
                RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA));
    }
}
