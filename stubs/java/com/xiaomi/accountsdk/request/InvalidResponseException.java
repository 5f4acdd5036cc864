/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the server's answer could not be read. */
package com.xiaomi.accountsdk.request;

public class InvalidResponseException extends Exception {
    public InvalidResponseException(String message) { super(message); }
}
