// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.search, not served): a start or end node of a route search.
package com.baidu.mapapi.search;

public class MKPlanNode {
    public String name;
}
