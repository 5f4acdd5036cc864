/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): the server refused the request. */
package com.xiaomi.accountsdk.request;

public class AccessDeniedException extends Exception {
    public AccessDeniedException(String message) { super(message); }
}
