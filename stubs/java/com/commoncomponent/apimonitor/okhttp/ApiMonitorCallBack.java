/* Stand-in for the maker's API monitor SDK (can't be had): where monitored requests are reported. */
package com.commoncomponent.apimonitor.okhttp;

import com.commoncomponent.apimonitor.bean.ApiMonitorDataBean;
import com.commoncomponent.apimonitor.bean.NetState;

public interface ApiMonitorCallBack {
    void onSuccessReport(ApiMonitorDataBean bean, NetState netState);

    void onFailReport(ApiMonitorDataBean bean, NetState netState);

    String getPingDomain();
}
