/*
 * Intercepts calls to void methods annotated with NeedPermission and runs them only after a
 * permission request completes. The advice collects permissions from the annotation and from any
 * Permissions arguments, starts PermissionManager.requestPermission and returns without calling
 * the method; the callback calls it later with the same arguments. A method whose last parameter
 * is GrantState[] is called on both grant and denial and receives the outcome there, while any
 * other method is called only on grant. A single instance is created in the static initializer and
 * returned by aspectOf.
 */
package com.xiaomi.jr.permission;

import java.util.HashSet;
import java.util.Set;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class PermissionAspect {

    public static PermissionAspect ajc$perSingletonInstance;
    private static Throwable ajc$initFailureCause;

    static {
        // A failure while creating the instance is kept, so aspectOf can report it as the cause of
        // NoAspectBoundException instead of class loading failing.
        try {
            ajc$postClinit();
        } catch (Throwable e) {
            ajc$initFailureCause = e;
        }
    }

    /**
     * Public bridge that lets woven code reach the private getPermissions.
     */
    public static String[] ajc$inlineAccessMethod$com_xiaomi_jr_permission_PermissionAspect$com_xiaomi_jr_permission_PermissionAspect$getPermissions(PermissionAspect aspect,
            Object[] args, String[] originalPermissions) {
        return aspect.getPermissions(args, originalPermissions);
    }

    private static void ajc$postClinit() {
        ajc$perSingletonInstance = new PermissionAspect();
    }

    public static PermissionAspect aspectOf() {
        PermissionAspect aspect = ajc$perSingletonInstance;
        if (aspect == null) {
            throw new NoAspectBoundException("com.xiaomi.jr.permission.PermissionAspect", ajc$initFailureCause);
        }
        return aspect;
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    @Around("call(@com.xiaomi.jr.permission.NeedPermission void *(..)) && @annotation(annotation)")
    public void aroundCallNeedPermissionMethod(final ProceedingJoinPoint joinPoint,
            NeedPermission annotation) {
        final Object[] args = joinPoint.getArgs();
        String[] permissions = getPermissions(args, annotation.value());
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Class[] parameterTypes = methodSignature.getParameterTypes();
        // True only when the last declared parameter type is exactly GrantState[]; that slot is
        // overwritten with the outcome before each call.
        final boolean notOnlyHandleGrantedCase = parameterTypes.length > 0
                && (parameterTypes[parameterTypes.length - 1] == GrantState[].class);
        PermissionManager.requestPermission(PermissionManager.getContext(), permissions, new Request.Callback() {
            @Override
            public void onGranted() {
                if (notOnlyHandleGrantedCase) {
                    weavingGrantState(args, 1, null);
                }
                try {
                    // Exceptions from the intercepted method are printed and not rethrown to the
                    // callback's caller.
                    joinPoint.proceed(args);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied(String[] permissions) {
                // Without a GrantState[] parameter, a denial skips the method entirely.
                if (notOnlyHandleGrantedCase) {
                    weavingGrantState(args, 2, permissions);
                    try {
                        joinPoint.proceed(args);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }

            // Status 1 means granted with a null denied list, and status 2 means denied with the
            // denied permissions; the args array is changed in place and then reused by proceed.
            private void weavingGrantState(Object[] args, int status, String[] permissions) {
                GrantState grantState = new GrantState();
                grantState.status = status;
                grantState.deniedPermission = permissions;
                args[args.length - 1] = new GrantState[]{grantState};
            }
        });
    }

    /**
     * Returns the annotation array unchanged when there are no arguments. Otherwise it returns the
     * union of every Permissions argument and the annotation values, deduplicated by a HashSet, so
     * order is lost; argument [A, B] and annotation [B] give A and B once each.
     */
    private String[] getPermissions(Object[] args, String[] originalPermissions) {
        if (args == null || args.length == 0) {
            return originalPermissions;
        }
        Set<String> requestPermissionsSet = new HashSet<>();
        for (final Object arg : args) {
            if (arg != null && arg instanceof Permissions) {
                final Permissions permissions = (Permissions) arg;
                if (permissions.permissions != null && permissions.permissions.length > 0) {
                    for (final String permission : permissions.permissions) {
                        requestPermissionsSet.add(permission); // add arg permission to permission set
                    }
                }
            }
        }
        if (originalPermissions != null && originalPermissions.length > 0) {
            for (final String permission : originalPermissions) {
                requestPermissionsSet.add(permission); // add permissions annotation declared
            }
        }
        String[] requestPermissions = requestPermissionsSet
                .toArray(new String[requestPermissionsSet.size()]);
        return requestPermissions;
    }
}
