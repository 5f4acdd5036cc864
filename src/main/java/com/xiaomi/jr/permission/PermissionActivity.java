/*
 * Runs one permission request for a Request object that it looks up in LifecycledObjects by the id
 * passed in the intent, then reports the outcome to that Request's callback and finishes. onCreate
 * merges the necessary and unnecessary permissions and splits them into runtime ones and ones that
 * must be granted in system settings. It asks for the runtime ones first and shows the settings
 * dialog only when there are none. Runtime results arrive in onRequestPermissionsResult, which
 * either reports at once or sets a flag so onResume shows the settings dialog; the settings
 * screen's return arrives in onActivityResult. Both result paths and the dialog's cancel button
 * end in callbackAndFinish, and each MifiLog call is handed to MifiLogAspect as a closure holding
 * its arguments.
 */
package com.xiaomi.jr.permission;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.xiaomi.jr.common.lifecycle.IPopupTransparentBgDialog;
import com.xiaomi.jr.common.lifecycle.LifecycledObjects;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.MifiLogAspect;
import com.xiaomi.jr.common.utils.MiuiClient;
import com.xiaomi.jr.common.utils.StatusBarHelper;
import com.xiaomi.jr.common.utils.ThreadUtils;
import com.xiaomi.jr.stats.StatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PermissionActivity extends FragmentActivity implements IPopupTransparentBgDialog {

    /**
     * The two request codes keep the result channels apart: 1 comes back in
     * onRequestPermissionsResult, and 2 comes back in onActivityResult after the settings screen.
     */
    private static final int CODE_REQUEST_RUNTIME_PERMISSION = 1;
    private static final int CODE_REQUEST_PERMISSION_SETTINGS = 2;

    /**
     * These are intent extra keys; KEY_FEATURE and KEY_SCENE are also used as the parameter names
     * of every stat event.
     */
    public static final String KEY_NECESSARY_PERMISSIONS = "necessary_permissions";
    public static final String KEY_UNNECESSARY_PERMISSIONS = "unnecessary_permissions";
    public static final String KEY_FEATURE = "feature";
    public static final String KEY_SCENE = "scene";
    public static final String KEY_REQUEST_OBJECT_ID = "request_object_id";

    /**
     * One static join point description per logged call, filled by ajc$preClinit from the static
     * initializer and used to build the JoinPoint passed to MifiLogAspect.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    /**
     * Necessary permissions followed by unnecessary ones, with duplicates kept; it is checked
     * again after the settings screen and when results are reported.
     */
    private String[] mRequestPermissions;
    /**
     * Group to necessity: true if any necessary permission belongs to the group, false if only
     * unnecessary ones do; it decides where the optional suffix is appended.
     */
    private Map<String, Boolean> mRequestPermissionGroupNecessaryMap;
    /**
     * Permissions that were in state SHOULD_REQUEST_SETTING when onCreate ran; runtime denials
     * later on do not add to it.
     */
    private List<String> mRequestSettingPermissions;
    /**
     * Key of the Request in LifecycledObjects; 0 means no id was passed, and the activity then
     * finishes at once.
     */
    private Integer mRequestObjectId;
    /**
     * Set after runtime results when settings permissions remain, so the settings dialog appears
     * on the next onResume; it is cleared as soon as that dialog is shown.
     */
    private boolean mShouldRequestSettingPermissionOnResume;
    private String mScene;
    private String mFeature;

    static {
        ajc$preClinit();
    }

    // join point descriptions of the MifiLog calls routed through MifiLogAspect
    private static void ajc$preClinit() {
        Factory factory = new Factory("PermissionActivity.java", PermissionActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 87);
        ajc$tjp_1 = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 271);
        ajc$tjp_2 = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "i", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 292);
        ajc$tjp_3 = factory.makeSJP("method-call",
                factory.makeMethodSig("89", "d", "com.xiaomi.jr.common.utils.MifiLog",
                "java.lang.String:[Ljava.lang.String;", "message:options", "", "void"), 347);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The try only passes any Throwable through rethrow$ unchanged, so checked exceptions
        // leave without being wrapped.
        try {
            super.onCreate(savedInstanceState);
            StatusBarHelper.setStatusBarMode(this, false);

            setContentView(R.layout.permission_activity);

            Intent intent = getIntent();
            String[] necessaryPermissions = intent.getStringArrayExtra(KEY_NECESSARY_PERMISSIONS);
            String[] unnecessaryPermissions = intent.getStringArrayExtra(KEY_UNNECESSARY_PERMISSIONS);
            // Example: necessary [A] and unnecessary [B, A] give [A, B, A]; if A is in group gA
            // and B in group gB, the map holds gA=true and gB=false.
            mRequestPermissions = generateRequestPermissions(necessaryPermissions,
                    unnecessaryPermissions);
            mRequestPermissionGroupNecessaryMap = generatePermissionGroupNecessaryMap(necessaryPermissions,
                    unnecessaryPermissions);
            mFeature = intent.getStringExtra(KEY_FEATURE);
            mScene = intent.getStringExtra(KEY_SCENE);
            // getIntExtra returns 0 when the extra is missing, so 0 also marks a missing request
            // and ends the activity before anything is asked.
            mRequestObjectId = intent.getIntExtra(KEY_REQUEST_OBJECT_ID, 0);
            if (mRequestObjectId == 0) {
                finish();
                return;
            }
            List<String> runtimePermissions = new ArrayList<>();
            List<String> settingPermissions = new ArrayList<>();
            // Every state other than SHOULD_REQUEST_SETTING sends the permission to the runtime
            // list.
            for (String permission : mRequestPermissions) {
                PermissionUtil.State state = PermissionUtil.getPermissionState(this, permission);
                if (state != PermissionUtil.State.SHOULD_REQUEST_SETTING) {
                    runtimePermissions.add(permission);
                } else {
                    settingPermissions.add(permission);
                }
            }
            String message = "request runtime permissions: " + flattenStringList(runtimePermissions) +
                    ", setting permissions: " + flattenStringList(settingPermissions);
            String[] options = new String[0];
            // Builds the join point for this log call and gives MifiLogAspect a closure over the
            // message and options; the closure's run is what calls MifiLog.i through
            // i_aroundBody0.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] closureState = {this, message, options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(
                    new PermissionActivity$AjcClosure1(closureState).linkClosureAndJoinPoint(4096));

            // Runtime permissions go first, and the settings dialog for the rest waits for their
            // results; with no runtime permissions the settings dialog is shown now, even if its
            // list is empty.
            if (runtimePermissions.size() > 0) {
                requestRuntimePermission(runtimePermissions);
            } else {
                requestSettingPermission(settingPermissions);
            }
            // Stored after the request starts; it is first read when the runtime results or the
            // settings flow come back.
            mRequestSettingPermissions = settingPermissions;
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Body that PermissionActivity$AjcClosure1 runs; the activity and join point arguments are not
     * used here.
     */
    static final void i_aroundBody0(PermissionActivity activity, String message, String[] options,
            JoinPoint joinPoint) {
        MifiLog.i(message, options);
    }

    /**
     * Necessary groups go in first, so a group that appears in both lists stays true; an
     * unnecessary group is added as false only when it is absent.
     */
    private Map<String, Boolean> generatePermissionGroupNecessaryMap(String[] necessaryPermissions,
            String[] unnecessaryPermissions) {
        Map<String, Boolean> groupNecessaryMap = new HashMap<>();
        List<String> necessaryGroups = getPermissionGroups(necessaryPermissions);
        List<String> unnecessaryGroups = getPermissionGroups(unnecessaryPermissions);
        for (String group : necessaryGroups) {
            groupNecessaryMap.put(group, true);
        }
        for (String group : unnecessaryGroups) {
            if (!groupNecessaryMap.containsKey(group)) {
                groupNecessaryMap.put(group, false);
            }
        }
        return groupNecessaryMap;
    }

    /**
     * A null array is skipped; necessary entries come first, and nothing is deduplicated.
     */
    private String[] generateRequestPermissions(String[] necessaryPermissions, String[] unnecessaryPermissions) {
        List<String> permissions = new ArrayList<>();
        if (necessaryPermissions != null) {
            Collections.addAll(permissions, necessaryPermissions);
        }
        if (unnecessaryPermissions != null) {
            Collections.addAll(permissions, unnecessaryPermissions);
        }
        return permissions.toArray(new String[permissions.size()]);
    }

    /**
     * Returns the distinct, non-null groups of the given permissions in first-seen order; a null
     * array gives an empty list.
     */
    private List<String> getPermissionGroups(String[] permissions) {
        List<String> groups = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                String permissionGroup = PermissionUtil.getPermissionGroup(this, permission);
                if (permissionGroup != null && !groups.contains(permissionGroup)) {
                    groups.add(permissionGroup);
                }
            }
        }
        return groups;
    }

    /**
     * When no Request is bound to mRequestObjectId, nothing is shown and nothing is requested.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestRuntimePermission(final List<String> permissions) {
        Request request = (Request) LifecycledObjects.get(mRequestObjectId);
        if (request != null) {
            // Installs DefaultPermissionUIDelegate when the Request has none, so the delegate
            // reads that follow, including the one in composePermissionRationale, find one.
            if (request.getPermissionDialogDelegate() == null) {
                request.permissionDialogDelegate(new DefaultPermissionUIDelegate());
            }
            // use runtime permission as in MIUI9
            if (MiuiClient.getMiuiVersionCode() >= 9) {
                // On MIUI 9 or later the array interleaves each permission with its rationale: [A,
                // B] becomes [A, rA, B, rB], and rA or rB is null when getRationale returns null.
                String[] formatedArray = new String[permissions.size() * 2];
                for (int i = 0; i < permissions.size(); i++) {
                    String permission = permissions.get(i);
                    String rationale = PermissionUtil.getRationale(this, permission);
                    if (rationale != null) { // not customized rationale
                        String permissionGroup = PermissionUtil.getPermissionGroup(this, permission);
                        // The optional suffix is appended when the group maps to false, meaning it
                        // was requested only as unnecessary.
                        if (!mRequestPermissionGroupNecessaryMap.get(permissionGroup)) {
                            rationale += getString(R.string.permission_optional);
                        }
                    }
                    formatedArray[i * 2] = permission;
                    formatedArray[i * 2 + 1] = rationale;
                }
                requestPermissions(formatedArray, CODE_REQUEST_RUNTIME_PERMISSION);
            } else {
                // Below MIUI 9, a tips dialog explains every permission first, and only its
                // confirm button starts the runtime request with the plain permission array.
                String rationale = composePermissionRationale(permissions);
                final PermissionActivity activity = this;
                request.getPermissionDialogDelegate().showTips(this,
                        getString(R.string.permission_rationale_title),
                        rationale, getString(R.string.permission_rationale_confirm),
                        (dialog, which) -> activity.requestPermissions(permissions.toArray(
                                new String[permissions.size()]),
                                CODE_REQUEST_RUNTIME_PERMISSION));
            }
        }
    }

    /**
     * Confirm opens the settings screen with CODE_REQUEST_PERMISSION_SETTINGS, whose return is
     * handled in onActivityResult; cancel reports the results and finishes at once. Each button
     * also records its own stat event.
     */
    private void requestSettingPermission(List<String> permissions) {
        Request request = (Request) LifecycledObjects.get(mRequestObjectId);
        if (request != null) {
            if (request.getPermissionDialogDelegate() == null) {
                request.permissionDialogDelegate(new DefaultPermissionUIDelegate());
            }
            String rationale = composePermissionRationale(permissions);
            final PermissionActivity activity = this;
            request.getPermissionDialogDelegate().showAlert(this,
                    getString(R.string.permission_setting_title),
                    rationale,
                    getString(R.string.permission_setting_confirm),
                    (dialog, which) -> {
                        PermissionUtil.openPermissionSetting(activity, CODE_REQUEST_PERMISSION_SETTINGS);
                        activity.stat(activity.getString(R.string.stat_permission_goto_setting));
                    },
                    getString(R.string.permission_cancel),
                    (dialog, which) -> {
                        activity.callbackAndFinish();
                        activity.stat(activity.getString(R.string.stat_permission_cancel_setting));
                    }
            );
        }
    }

    /**
     * Builds the header, one line per group and the tail. It expects a Request bound to
     * mRequestObjectId, which both callers check first, because the delegate is read here without
     * a null check.
     */
    private String composePermissionRationale(List<String> permissions) {
        StringBuilder rationaleBuilder = new StringBuilder();
        rationaleBuilder.append(getString(R.string.permission_rationale_header));

        Request currentRequest = (Request) LifecycledObjects.get(mRequestObjectId);
        // The default delegate gets plain text with blank lines around the group list; any other
        // delegate gets the list wrapped in a txt tag that carries a color and a size.
        if (currentRequest.getPermissionDialogDelegate() instanceof DefaultPermissionUIDelegate) {
            rationaleBuilder.append("\n");
            Map<String, CharSequence[]> permissionsGroupInfo = PermissionUtil
                    .getPermissionsGroupInfo(this, permissions);
            CharSequence[] texts;
            for (String permissionGroup : permissionsGroupInfo.keySet()) {
                texts = permissionsGroupInfo.get(permissionGroup);
                rationaleBuilder.append("\n");
                // Each group adds a line made of the first entry of its info array, a colon and
                // the second entry, plus the optional suffix for unnecessary groups.
                rationaleBuilder.append(texts[0]);
                rationaleBuilder.append(": ");
                rationaleBuilder.append(texts[1]);
                if (!mRequestPermissionGroupNecessaryMap.get(permissionGroup)) {
                    rationaleBuilder.append(getString(R.string.permission_optional));
                }
            }
            rationaleBuilder.append("\n");
            rationaleBuilder.append("\n");
        } else { // customized UI, allow using style tags
            int color = getResources().getColor(R.color.miuisupport_dialog_message_text_color);
            // Integer.toHexString prints the ARGB value without leading zeros; for example, an
            // opaque 0xFF336699 becomes ff336699.
            rationaleBuilder.append("<txt color='#")
                    .append(Integer.toHexString(color))
                    .append("' size='13'>\n");
            Map<String, CharSequence[]> permissionsGroupInfo = PermissionUtil
                    .getPermissionsGroupInfo(this, permissions);
            CharSequence[] texts;
            for (String permissionGroup : permissionsGroupInfo.keySet()) {
                texts = permissionsGroupInfo.get(permissionGroup);
                rationaleBuilder.append("\n");
                rationaleBuilder.append(texts[0]);
                rationaleBuilder.append(": ");
                rationaleBuilder.append(texts[1]);
                if (!mRequestPermissionGroupNecessaryMap.get(permissionGroup)) {
                    rationaleBuilder.append(getString(R.string.permission_optional));
                }
            }
            rationaleBuilder.append("\n</txt>\n");
        }
        rationaleBuilder.append(getString(R.string.permission_rationale_tail));

        return rationaleBuilder.toString();
    }

    @Override
    protected void onDestroy() {
        // Releases the Request binding; a callback already posted by callbackAndFinish is
        // unaffected, because it holds its own reference.
        LifecycledObjects.unbind(mRequestObjectId);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after the dialog is shown, so each runtime result leads to at
        // most one settings prompt.
        if (mShouldRequestSettingPermissionOnResume) {
            requestSettingPermission(mRequestSettingPermissions);
            mShouldRequestSettingPermissionOnResume = false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] permissionsGrantResults) {
        try {
            // Other request codes are ignored here.
            if (requestCode == CODE_REQUEST_RUNTIME_PERMISSION) {
                List<String> ungrantedPermission = new ArrayList<>();
                List<String> grantedPermissions = new ArrayList<>();
                // Results are matched to permissions by array index.
                for (int i = 0; i < permissionsGrantResults.length; i++) {
                    if (permissionsGrantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        ungrantedPermission.add(permissions[i]);
                        // A denied permission for which
                        // PermissionUtil.shouldShowRequestPermissionRationale returns false is
                        // flagged with markSettingPermission(..., true); onActivityResult clears
                        // the flag once that permission is granted.
                        if (!PermissionUtil.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            PermissionUtil.markSettingPermission(this, permissions[i], true);
                        }
                    } else {
                        grantedPermissions.add(permissions[i]);
                    }
                }
                // Permission state is recorded only when at least one permission was granted.
                if (grantedPermissions.size() != 0) {
                    PermissionUtil.recordPermissionState(getApplicationContext());
                }
                String message = "ungranted runtime permissions: "
                        + flattenStringList(ungrantedPermission);
                String[] options = new String[0];
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, null, message, options);
                MifiLogAspect aspect = MifiLogAspect.aspectOf();
                Object[] closureState = {this, message, options, joinPoint};
                aspect.aroundCallAutoTaggedMifiLog(
                        new PermissionActivity$AjcClosure3(closureState).linkClosureAndJoinPoint(4096));
                // Uses the settings list from onCreate: if it is non-empty, the settings dialog
                // waits for onResume; otherwise the results are reported now.
                if (mRequestSettingPermissions.size() > 0) {
                    mShouldRequestSettingPermissionOnResume = true;
                } else {
                    callbackAndFinish();
                }
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    static final void i_aroundBody2(PermissionActivity activity, String message, String[] options,
            JoinPoint joinPoint) {
        MifiLog.i(message, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Every requested permission is checked again, not only the settings ones, and the
            // activity reports and finishes whatever resultCode is.
            if (requestCode == CODE_REQUEST_PERMISSION_SETTINGS) {
                List<String> ungrantedPermission = new ArrayList<>();
                for (String permission : mRequestPermissions) {
                    if (PermissionUtil.hasPermission(this, permission)) {
                        // A permission that is now granted loses the settings flag set in
                        // onRequestPermissionsResult.
                        PermissionUtil.markSettingPermission(this, permission, false);
                    } else {
                        ungrantedPermission.add(permission);
                    }
                }
                String message = "ungranted setting permissions: "
                        + flattenStringList(ungrantedPermission);
                String[] options = new String[0];
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, null, message, options);
                MifiLogAspect aspect = MifiLogAspect.aspectOf();
                Object[] closureState = {this, message, options, joinPoint};
                aspect.aroundCallAutoTaggedMifiLog(
                        new PermissionActivity$AjcClosure5(closureState).linkClosureAndJoinPoint(4096));
                callbackAndFinish();
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Body that PermissionActivity$AjcClosure5 runs for the settings-result log.
     */
    static final void i_aroundBody4(PermissionActivity activity, String message, String[] options,
            JoinPoint joinPoint) {
        MifiLog.i(message, options);
    }

    /**
     * A group counts as denied when any of its requested permissions is still ungranted. For
     * example, with groups gA and gB requested and one gB permission missing, gA is recorded as
     * granted and gB as denied.
     */
    private void callbackAndFinish() {
        List<String> requestGroups =
                getPermissionGroups(mRequestPermissions);
        final String[] ungrantedPermissions =
                PermissionUtil.getUngrantedPermissions(this, mRequestPermissions);
        List<String> denyGroups =
                getPermissionGroups(ungrantedPermissions);
        for (String group : requestGroups) {
            String result = getString(denyGroups.contains(group)
                    ? R.string.stat_permission_result_denied
                    : R.string.stat_permission_result_granted);
            stat(getString(R.string.stat_permission_result, group, result));
        }
        // mFeature is optional; the frequency controller is told only when the intent named a
        // feature.
        if (mFeature != null) {
            PermissionFrequencyController.onPermissionPresent(this, mFeature);
        }
        // The Request is read before finish(), and the lambda keeps that reference, so the unbind
        // in onDestroy does not stop the posted callback.
        Request request = (Request) LifecycledObjects.get(mRequestObjectId);
        if (request != null && request.getCallback() != null) {
            // Runs 500 ms later on the UI thread: onDenied gets the ungranted array if any
            // permissions remain, otherwise onGranted is called.
            ThreadUtils.uiRunDelayed(() -> {
                        if (ungrantedPermissions.length > 0) {
                            request.getCallback().onDenied(ungrantedPermissions);
                        } else {
                            request.getCallback().onGranted();
                        }
                    },
                    500L);
        }
        finish();
    }

    /**
     * Formats a list as "[a, b]": each item is followed by ", ", and the last two characters are
     * cut. An empty list gives "[]" and null gives null.
     */
    private String flattenStringList(List<String> stringList) {
        if (stringList == null) {
            return null;
        }
        StringBuilder valueBuilder = new StringBuilder("[");
        for (String value : stringList) {
            valueBuilder.append(value);
            valueBuilder.append(", ");
        }
        // A length above 1 means at least one item was appended after the opening bracket.
        if (valueBuilder.length() > 1) {
            return valueBuilder.substring(0, valueBuilder.length() - 2) + "]";
        } else {
            return "[]";
        }
    }

    /**
     * Records a count event in the permission stat category with feature and scene as parameters,
     * either of which may be null, then logs it at debug level through
     * PermissionActivity$AjcClosure7.
     */
    private void stat(String event) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put(KEY_FEATURE, mFeature);
            params.put(KEY_SCENE, mScene);

            StatUtils.recordCountEvent(this, getString(R.string.stat_permission_category), event,
                    params);
            String message = "stat: event=" + event + ", params=" + params;
            String[] options = new String[0];
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, null, message, options);
            MifiLogAspect aspect = MifiLogAspect.aspectOf();
            Object[] closureState = {this, message, options, joinPoint};
            aspect.aroundCallAutoTaggedMifiLog(
                    new PermissionActivity$AjcClosure7(closureState).linkClosureAndJoinPoint(4096));
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    /**
     * Body that PermissionActivity$AjcClosure7 runs; it logs at debug level, unlike the info-level
     * bodies above.
     */
    static final void d_aroundBody6(PermissionActivity activity, String message, String[] options,
            JoinPoint joinPoint) {
        MifiLog.d(message, options);
    }

    // rethrows checked throwables from the advice without wrapping them
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the Throwable
        // propagates as it is; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
