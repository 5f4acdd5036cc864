package com.xiaomi.chat.message;

/**
 * The base class for all requests and responses.
 * 
 */
public abstract class BasicModel {

}
