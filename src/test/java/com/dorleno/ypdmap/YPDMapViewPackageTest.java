/*
 * Builds the map package on a ReactApplicationContext whose host activity is a resumed activity.
 * It checks the module's JS name and the name of the second view manager, then drives
 * checkHasContactsPermission twice. Without the permission, the call requests READ_CONTACTS and
 * starts exactly one activity for result, with request code 100. Once the permission is granted on
 * the application shadow, the same call starts an ACTION_PICK activity for result, with request
 * code 10.
 */
package com.dorleno.ypdmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dorleno.ypdmap.duplo.rn.YPDMapViewPackage;
import com.dorleno.ypdmap.duplo.rn.YPDMapViewUIModuleRN;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The map package as RHRNPackageUtils registers it: its JS module opens the contact picker only
 * once the contacts permission is granted, and asks for it first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YPDMapViewPackageTest {

    @Test
    public void contactPickerOpensOnlyWithTheContactsPermission() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Resuming the host gives the context this activity, so the module's permission request
        // and activity starts show up on this activity's shadow.
        context.onHostResume(activity);
        YPDMapViewPackage mapPackage = new YPDMapViewPackage();
        // The cast relies on the map module being the first native module the package creates.
        YPDMapViewUIModuleRN module = (YPDMapViewUIModuleRN) mapPackage.createNativeModules(context).get(0);
        assertEquals("YPDMapModule", module.getName());
        assertEquals("YPDMapMarker", mapPackage.createViewManagers(context).get(1).getName());
        ShadowActivity shadow = shadowOf(activity);

        module.checkHasContactsPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Reading the next started activity removes it from the shadow's queue, so the null on the
        // next line proves that only one activity was started and the picker did not open yet.
        assertEquals(100, shadow.getNextStartedActivityForResult().requestCode);
        assertNull(shadow.getNextStartedActivityForResult());

        // The permission is granted on the application shadow, so the second check finds it and
        // goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        module.checkHasContactsPermission();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(10, pick.requestCode);
    }
}
