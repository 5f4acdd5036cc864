/* Stand-in for the maker's account SDK (com.xiaomi.accountsdk, can't be had): an activation request
 * that was cancelled. */
package com.xiaomi.accountsdk.activate;

public class OperationCancelledException extends android.accounts.OperationCanceledException {
    public OperationCancelledException(String message) { super(message); }
}
