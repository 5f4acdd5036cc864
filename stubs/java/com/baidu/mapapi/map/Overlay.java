// Stand-in for the Baidu map SDK v2 (com.baidu.mapapi, not served): no map engine or tiles here; a layer of the map.
package com.baidu.mapapi.map;

public class Overlay {
}
