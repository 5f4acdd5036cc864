/*
 * Carries the OCR permission callback, the denial message, its options and its join point through
 * the logging aspect; run unpacks those four state slots in that order and makes the error log
 * call.
 */
package com.xiaomi.jr.verification;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LivenessManager$OcrPermissionCallback$AjcClosure1 extends AroundClosure {
    public LivenessManager$OcrPermissionCallback$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        Object[] state = this.state;
        LivenessManager$OcrPermissionCallback.e_aroundBody0((LivenessManager$OcrPermissionCallback) state[0], (String) state[1], (String[]) state[2], (JoinPoint) state[3]);
        return null;
    }
}
