/* Stand-in for the maker's ffmpeg wrapper SDK (not in the tree): its result callback. */
package com.xiaomi.ffmpeg;

public class FFmpegManager {
    public interface CallBack<T> {
        void callBack(boolean success, T data);
    }
}
