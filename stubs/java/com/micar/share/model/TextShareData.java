// Stand-in for the car app's share SDK (com.micar.share, not served): the text share's builder.
package com.micar.share.model;

public class TextShareData extends ShareData {
    public static class TextShareDataBuilder extends ShareData.Builder {
    }
}
