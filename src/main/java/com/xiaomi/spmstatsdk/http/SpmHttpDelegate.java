/*
 * Hook that receives the raw stat bytes when the app sends them itself instead of through
 * FastHttp.
 */
package com.xiaomi.spmstatsdk.http;

public interface SpmHttpDelegate {
    void execute(byte[] data);
}
