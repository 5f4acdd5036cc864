// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.search, not served): a city offered when a route address is ambiguous.
package com.baidu.mapapi.search;

public class MKCityListInfo {
    public String name;
}
