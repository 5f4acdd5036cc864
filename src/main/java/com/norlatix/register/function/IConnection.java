package com.norlatix.register.function;

/**
 * The network connection a host registers for the pay SDK (RegisterManager); Connection is the
 * SDK's own.
 */
public interface IConnection {
    /**
     * Told the outcome of a request made with request(Callback).
     */
    interface Callback {
    }
}
