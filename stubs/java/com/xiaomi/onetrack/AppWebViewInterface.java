/* Stand-in for the maker's OneTrack analytics SDK (can't be had): the H5 bridge object a WebView
 * gets; it offers the page no methods, so nothing leaves the process. */
package com.xiaomi.onetrack;

public class AppWebViewInterface {
    public AppWebViewInterface(OneTrack oneTrack) {
    }
}
