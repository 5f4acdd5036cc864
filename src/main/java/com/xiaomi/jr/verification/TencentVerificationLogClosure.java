/*
 * Lets the log aspect run a MifiLog warning; run takes the message from state slot 1 and options
 * from slot 2.
 */
package com.xiaomi.jr.verification;

import com.xiaomi.jr.common.utils.MifiLog;

import org.aspectj.runtime.internal.AroundClosure;

public class TencentVerificationLogClosure extends AroundClosure {
    public TencentVerificationLogClosure(Object[] state) {
        super(state);
    }

    public Object run(Object[] parameters) {
        MifiLog.w((String) this.state[1], (String[]) this.state[2]);
        return null;
    }
}
