/* Stand-in for the Baidu location SDK (no registry serves it): no location service here; a request
 * answers with type 167 (server failure), which the callers treat as no fix. Called members only. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
