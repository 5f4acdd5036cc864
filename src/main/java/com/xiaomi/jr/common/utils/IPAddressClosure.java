/*
 * Holds a boxed useIPv4 flag and a join point; when run, it unboxes the flag and calls the
 * NetworkUtils body that picks an IPv4 or IPv6 address.
 */
package com.xiaomi.jr.common.utils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IPAddressClosure extends AroundClosure {
    public IPAddressClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return NetworkUtils.getIPAddress_aroundBody10(Conversions.booleanValue(state[0]), (JoinPoint) state[1]);
    }
}
