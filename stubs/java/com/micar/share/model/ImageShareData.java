// Stand-in for the car app's share SDK (com.micar.share, not served): the image share's builder.
package com.micar.share.model;

public class ImageShareData extends ShareData {
    public static class ImageShareDataBuilder extends ShareData.Builder {
    }
}
