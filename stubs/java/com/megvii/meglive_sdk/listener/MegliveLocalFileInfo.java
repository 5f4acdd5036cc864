/* Stand-in for the megvii MegLive face-liveness SDK (not served by any registry): where a detection left its liveness file. */
package com.megvii.meglive_sdk.listener;

public class MegliveLocalFileInfo {
    private final String mFilePath;

    public MegliveLocalFileInfo(String filePath) {
        mFilePath = filePath;
    }

    public String getFilePath() {
        return mFilePath;
    }
}
