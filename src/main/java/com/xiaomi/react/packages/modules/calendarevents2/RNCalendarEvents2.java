/*
 * Gives JS the calendar permission state and a way to ask for it, and saves events through
 * CalendarUtil. Both status calls first check that every permission in PERMISSIONS is granted.
 * When they are not, the answer depends on a flag in this module's shared preferences.
 * authorizeEventStore sets that flag once the permission dialog returns, so a later
 * authorizationStatus reports "denied" rather than "undetermined". Each promise is resolved once,
 * with a plain string; saveEvent only resolves or rejects.
 */
package com.xiaomi.react.packages.modules.calendarevents2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

/**
 * Calendar access for JS: the permission state ("authorized", "denied", "undetermined"), asking
 * for it, and saving an event (CalendarUtil.addCalendarEvent).
 */
public class RNCalendarEvents2 extends ReactContextBaseJavaModule {
    /**
     * Both permissions must be granted to count as authorized; index 1 (WRITE_CALENDAR) is the one
     * checked for the rationale flag.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    /**
     * Key of the shared-preferences flag that records that the permission dialog has been shown at
     * least once.
     */
    private static final String PREF_PERMISSION_REQUESTED = "permissionRequested";

    public RNCalendarEvents2(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return "RNCalendarEvents2";
    }

    /**
     * True only when every entry of PERMISSIONS is granted; the first missing one ends the check.
     */
    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(getReactApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @ReactMethod
    public void authorizationStatus(Promise promise) {
        if (hasPermissions()) {
            promise.resolve("authorized");
            return;
        }
        Activity activity = getCurrentActivity();
        // Denied when the dialog was shown before, or when the system says a rationale should be
        // shown; otherwise the user has never been asked.
        boolean denied = getReactApplicationContext().getSharedPreferences(getName(), Context.MODE_PRIVATE)
                .getBoolean(PREF_PERMISSION_REQUESTED, false)
                || (activity != null && activity.shouldShowRequestPermissionRationale(PERMISSIONS[1]));
        promise.resolve(denied ? "denied" : "undetermined");
    }

    @ReactMethod
    public void authorizeEventStore(final Promise promise) {
        if (hasPermissions()) {
            promise.resolve("authorized");
            return;
        }
        Activity activity = getCurrentActivity();
        // Only a PermissionAwareActivity can deliver the dialog's result to a listener, so without
        // one (including no current activity) the answer is "denied" and no dialog is shown.
        if (!(activity instanceof PermissionAwareActivity)) {
            promise.resolve("denied");
            return;
        }
        ((PermissionAwareActivity) activity).requestPermissions(PERMISSIONS, CalendarUtil.REQUEST_CODE_ADD_CALENDAR,
                new PermissionListener() {
                    @Override
                    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                        // Results for other request codes are not this request's and are passed
                        // over.
                        if (requestCode != CalendarUtil.REQUEST_CODE_ADD_CALENDAR) {
                            return false;
                        }
                        // Marks that the dialog ran, so authorizationStatus can tell "denied" from
                        // "undetermined" afterwards.
                        getReactApplicationContext().getSharedPreferences(getName(), Context.MODE_PRIVATE)
                                .edit().putBoolean(PREF_PERMISSION_REQUESTED, true).apply();
                        // Re-checks the granted state itself rather than reading grantResults, so
                        // a partial grant (one of the two) resolves "denied".
                        promise.resolve(hasPermissions() ? "authorized" : "denied");
                        return true;
                    }
                });
    }

    /** Resolves true once the event is in the calendar; rejects when it can't be written. */
    @ReactMethod
    public void saveEvent(String title, ReadableMap details, ReadableMap options, Promise promise) {
        // The promise follows CalendarUtil's boolean alone; false becomes the "add_event_error"
        // rejection.
        if (CalendarUtil.addCalendarEvent(getReactApplicationContext(), title, details)) {
            promise.resolve(true);
        } else {
            promise.reject("add_event_error", "the event was not saved");
        }
    }
}
