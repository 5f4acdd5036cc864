/*
 * Runtime-permission helpers built on a static table that maps each dangerous permission to its
 * platform group, filled once in the static block. Group lookups, the {label, rationale} map for
 * permission prompts and the per-group permission lists all read that table, with host-set
 * rationales overriding platform labels. getPermissionState joins the live checkSelfPermission
 * result with a per-permission flag in the "permission_setting" preferences, which
 * markSettingPermission sets. Callers use that state to choose between a runtime request and
 * openPermissionSetting.
 */
package com.xiaomi.jr.permission;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Runtime-permission helpers: the platform's permission groups, which permissions are still
 * missing, and the permissions the user has to grant in the system settings (denied with "don't
 * ask again").
 */
public class PermissionUtil {
    /**
     * Preferences file holding one boolean per permission name, true when that permission must be
     * granted in the app's settings page; written by markSettingPermission and read by
     * getPermissionState.
     */
    private static final String PREF_SETTING_PERMISSIONS = "permission_setting";
    /**
     * Preferences file for the snapshot written by recordPermissionState: one boolean per
     * permission in the group table.
     */
    private static final String PREF_PERMISSION_STATE = "permission_state";

    /**
     * GRANTED when checkSelfPermission grants; otherwise SHOULD_REQUEST_SETTING if the permission
     * was flagged through markSettingPermission, else SHOULD_REQUEST_RUNTIME.
     */
    public enum State {
        GRANTED,
        SHOULD_REQUEST_RUNTIME,
        SHOULD_REQUEST_SETTING
    }

    /** Dangerous permissions by group; since Android 10 the system no longer tells the group. */
    private static final Map<String, String> sPermissionGroups = new HashMap<>();
    /** group -> {label, rationale}, as the host configures them */
    private static Map<String, String[]> sGroupRationales = new HashMap<>();

    static {
        // The keys of this table are the only permissions getPermissionGroup, getRationale,
        // getPermissionsGroupInfo and recordPermissionState know; a permission not listed here has
        // no group.
        group(Manifest.permission_group.CAMERA, Manifest.permission.CAMERA);
        group(Manifest.permission_group.LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        group(Manifest.permission_group.STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
        group(Manifest.permission_group.PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_NUMBERS);
        group(Manifest.permission_group.CALENDAR, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR);
        group(Manifest.permission_group.MICROPHONE, Manifest.permission.RECORD_AUDIO);
        group(Manifest.permission_group.CONTACTS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        group(Manifest.permission_group.SMS, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS);
    }

    /**
     * put overwrites, so a permission passed to two groups keeps the group of the later call.
     */
    private static void group(String group, String... permissions) {
        for (String permission : permissions) {
            sPermissionGroups.put(permission, group);
        }
    }

    /**
     * Always true, so a caller that branches on it always takes the permission-checking path.
     */
    public static boolean supportCheckPermission() {
        return true;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The permissions of the list that are not granted, in order.
     */
    public static String[] getUngrantedPermissions(Context context, String[] permissions) {
        // A null array yields an empty array, never null. Example: {CAMERA, RECORD_AUDIO} with
        // only the camera granted gives {RECORD_AUDIO}.
        List<String> ungranted = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(context, permission)) {
                    ungranted.add(permission);
                }
            }
        }
        return ungranted.toArray(new String[0]);
    }

    /**
     * The context is not consulted; the answer comes from the static table alone, and is null for
     * a permission outside it.
     */
    public static String getPermissionGroup(Context context, String permission) {
        return sPermissionGroups.get(permission);
    }

    /**
     * Scans every table entry, then sorts, because HashMap iteration order is not fixed. Example:
     * the CALENDAR group gives [READ_CALENDAR, WRITE_CALENDAR]; an unknown group gives an empty
     * list.
     */
    public static List<String> getPermissionsOfGroup(String group) {
        List<String> permissions = new ArrayList<>();
        for (Map.Entry<String, String> entry : sPermissionGroups.entrySet()) {
            if (entry.getValue().equals(group)) {
                permissions.add(entry.getKey());
            }
        }
        Collections.sort(permissions);
        return permissions;
    }

    public static void setPermissionGroupRationales(Map<String, String[]> rationales) {
        // A null argument resets to an empty map, so later lookups need no null check.
        sGroupRationales = rationales != null ? rationales : new HashMap<>();
    }

    /**
     * The host's rationale for the permission's group; null when it gave none.
     */
    public static String getRationale(Context context, String permission) {
        // A permission without a group looks up the key null, which a HashMap allows and which
        // finds nothing unless the host put a null key.
        String[] info = sGroupRationales.get(getPermissionGroup(context, permission));
        return info != null && info.length > 1 ? info[1] : null;
    }

    /**
     * For each group of the permissions, in order: {label, rationale}, from the host's rationales
     * or else the platform's group label and no rationale.
     */
    public static Map<String, CharSequence[]> getPermissionsGroupInfo(Context context, List<String> permissions) {
        Map<String, CharSequence[]> info = new LinkedHashMap<>();
        for (String permission : permissions) {
            String group = getPermissionGroup(context, permission);
            // Permissions without a group are skipped, and a group is filled from its first
            // permission only. The LinkedHashMap keeps first-seen order: [READ_CONTACTS, CAMERA,
            // WRITE_CONTACTS] gives CONTACTS, then CAMERA.
            if (group == null || info.containsKey(group)) {
                continue;
            }
            String[] custom = sGroupRationales.get(group);
            CharSequence label = custom != null && custom.length > 0 ? custom[0] : groupLabel(context, group);
            // A host entry with only a label gets an empty rationale here, whereas getRationale
            // returns null in that case.
            CharSequence rationale = custom != null && custom.length > 1 ? custom[1] : "";
            info.put(group, new CharSequence[]{label, rationale});
        }
        return info;
    }

    private static CharSequence groupLabel(Context context, String group) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPermissionGroupInfo(group, 0).loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown group falls back to the text after its last dot, e.g.
            // "android.permission-group.CAMERA" gives "CAMERA".
            return group.substring(group.lastIndexOf('.') + 1);
        }
    }

    public static State getPermissionState(Context context, String permission) {
        if (hasPermission(context, permission)) {
            return State.GRANTED;
        }
        // The grant check comes first, so a stale flag never hides a granted permission; the flag
        // defaults to false, so an unflagged permission goes to a runtime request.
        return settingPrefs(context).getBoolean(permission, false) ? State.SHOULD_REQUEST_SETTING : State.SHOULD_REQUEST_RUNTIME;
    }

    /**
     * Marks (or clears) a permission the system won't ask for again, so it is sent to the settings.
     */
    public static void markSettingPermission(Context context, String permission, boolean setting) {
        // Passing false clears the flag; apply writes in the background.
        settingPrefs(context).edit().putBoolean(permission, setting).apply();
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Stores whether each dangerous permission is granted now.
     */
    public static void recordPermissionState(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_PERMISSION_STATE, Context.MODE_PRIVATE).edit();
        // One entry for each permission in the group table.
        for (String permission : sPermissionGroups.keySet()) {
            editor.putBoolean(permission, hasPermission(context, permission));
        }
        editor.apply();
    }

    public static void openPermissionSetting(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // Opens this package's details page in the system settings; the result arrives in the
        // activity's onActivityResult with requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing notification service counts as notifications disabled.
        return nm != null && nm.areNotificationsEnabled();
    }

    /**
     * Drops repeated permissions and sorts the list, in place.
     */
    public static void formatPermissionList(List<String> permissions) {
        // The LinkedHashSet drops repeats; clear and addAll then rewrite the caller's own list, so
        // that list must be modifiable. Example: [SMS, CAMERA, SMS] becomes [CAMERA, SMS].
        List<String> unique = new ArrayList<>(new LinkedHashSet<>(permissions));
        Collections.sort(unique);
        permissions.clear();
        permissions.addAll(unique);
    }

    private static SharedPreferences settingPrefs(Context context) {
        return context.getSharedPreferences(PREF_SETTING_PERMISSIONS, Context.MODE_PRIVATE);
    }
}
