// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi.search, not served): a public transport line of a transit plan.
package com.baidu.mapapi.search;

public class MKLine {
    public String name;
}
