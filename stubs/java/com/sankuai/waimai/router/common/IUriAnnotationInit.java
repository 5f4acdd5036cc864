// Stand-in for WMRouter (not served): what generated UriAnnotationInit classes implement.
package com.sankuai.waimai.router.common;

public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}
