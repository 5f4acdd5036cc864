// Stand-in for the car app's share SDK (com.micar.share, not served): the webpage share's builder.
package com.micar.share.model;

public class WebpageShareData extends ShareData {
    public static class WebpageShareDataBuilder extends ShareData.Builder {
    }
}
