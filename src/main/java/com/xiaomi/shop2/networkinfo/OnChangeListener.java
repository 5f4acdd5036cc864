/*
 * Receives NetworkTypeConstants and IPStackTypeConstants codes, called on the manager's handler
 * thread.
 */
package com.xiaomi.shop2.networkinfo;

public interface OnChangeListener {
    public void onNetworkTypeChange(int networkType);
    public void onIpStackTypeChange(int ipStackType);
}
