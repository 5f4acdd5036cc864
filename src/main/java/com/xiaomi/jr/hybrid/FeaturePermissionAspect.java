package com.xiaomi.jr.hybrid;

import com.xiaomi.jr.hybrid.annotation.FeatureNeedPermission;
import com.xiaomi.jr.permission.PermissionManager;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

/**
 * Runs a feature action marked {@link FeatureNeedPermission} only once its permissions are
 * granted (asked for through PermissionManager); on denial the page gets an error callback. The
 * action answers later through its callback, so the page is told SUCCESS at once.
 */
@Aspect
public class FeaturePermissionAspect {
    private static final FeaturePermissionAspect sInstance = new FeaturePermissionAspect();

    public static FeaturePermissionAspect aspectOf() {
        if (sInstance == null) {
            throw new NoAspectBoundException("com.xiaomi.jr.hybrid.FeaturePermissionAspect", null);
        }
        return sInstance;
    }

    @Around("execution(@com.xiaomi.jr.hybrid.annotation.FeatureNeedPermission * *(..)) && @annotation(annotation)")
    public Response aroundExecFeatureNeedPermissionMethod(final ProceedingJoinPoint joinPoint,
                                                          FeatureNeedPermission annotation) {
        final Request request = (Request) joinPoint.getArgs()[0];
        PermissionManager.requestPermission(HybridUtils.getContext(request), annotation.value(),
                new com.xiaomi.jr.permission.Request.Callback() {
                    @Override
                    public void onGranted() {
                        try {
                            joinPoint.proceed();
                        } catch (Throwable t) {
                            HybridUtils.callback(request, new Response.RuntimeErrorResponse(request, t.getMessage()));
                        }
                    }

                    @Override
                    public void onDenied(String[] deniedPermissions) {
                        HybridUtils.callback(request, new Response.PermissionDeniedResponse(HybridUtils.getContext(request), deniedPermissions));
                    }
                });
        return Response.SUCCESS;
    }
}
