/*
 * Pairs an integer status with a message string, both assigned by the constructor and kept as
 * public mutable fields.
 */
package com.xiaomi.shop.entity;

public class CtaEntity {
    public int status;
    public String message;

    public CtaEntity(int _status, String _message){
        status = _status;
        message = _message;
    }
}
