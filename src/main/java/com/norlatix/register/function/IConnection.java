package com.norlatix.register.function;

/**
 * The network connection a host registers for the pay SDK (RegisterManager); Connection is the
 * SDK's own.
 */
public interface IConnection {
}
