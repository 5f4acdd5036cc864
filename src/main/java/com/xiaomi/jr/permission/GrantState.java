package com.xiaomi.jr.permission;

/**
 * The outcome PermissionAspect hands to a @NeedPermission method whose last parameter is
 * GrantState...: status 1 granted, 2 denied (with the denied permissions).
 */
public class GrantState {
    public static final int STATUS_GRANTED = 1;
    public static final int STATUS_DENIED = 2;

    public int status;
    public String[] deniedPermission;

    /**
     * True only when the aspect reported a grant; no state (a direct call) counts as not granted.
     */
    public static boolean isGranted(GrantState... grantStates) {
        return grantStates != null && grantStates.length > 0 && grantStates[0] != null
                && grantStates[0].status == STATUS_GRANTED;
    }
}
