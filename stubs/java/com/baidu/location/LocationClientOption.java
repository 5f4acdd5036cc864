/* Stand-in for the Baidu location SDK (no registry serves it): no location service here; a request
 * answers with type 167 (server failure), which the callers treat as no fix. Called members only. */
package com.baidu.location;

public class LocationClientOption {
    public void setOpenGps(boolean open) { }
    public void setAddrType(String addrType) { }
    public void setCoorType(String coorType) { }
    public void disableCache(boolean disable) { }
    public void setPriority(int priority) { }
    public void setServiceName(String name) { }
    public void setTimeOut(int timeout) { }
    public void setProdName(String prodName) { }
}
