/* Stand-in for the maker's API monitor SDK (can't be had): the network a request went over. */
package com.commoncomponent.apimonitor.bean;

public enum NetState {
    NOT_CONNECTED, UNKNOWN, ETHERNET, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G
}
