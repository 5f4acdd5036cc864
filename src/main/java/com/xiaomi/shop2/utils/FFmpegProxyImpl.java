/*
 * Runs an FFmpeg command asynchronously through FFmpegKit and reports the result to a
 * caller-supplied callback on the UI thread. When the session ends, a COMPLETED state delivers the
 * session output with success true, and any other state delivers the failure stack trace with
 * success false. The full session log is written after the callback is posted. Each logging call
 * is wrapped in its own try block so a logging error cannot stop the command or the result
 * delivery.
 */
package com.xiaomi.shop2.utils;

import com.arthenica.ffmpegkit.ExecuteCallback;
import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.Session;
import com.arthenica.ffmpegkit.SessionState;
import com.xiaomi.ffmpeg.FFmpegManager;
import com.xiaomi.shop2.util.AndroidUtil;
import com.xiaomi.shop2.util.Log;

public class FFmpegProxyImpl {

    static String TAG = "FFmpegProxyImpl";

    public static void executeAsync(String ffmpegCommand, final FFmpegManager.CallBack<String> callBack) {
        try {
            Log.i(TAG, "start executeAsync:ffmpegCommand=" + ffmpegCommand);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FFmpegKit.executeAsync(ffmpegCommand, new ExecuteCallback() {

            @Override
            public void apply(Session session) {
                if (session.getState() == SessionState.COMPLETED) {
                    callBack(true,session.getOutput(), callBack);
                } else {
                    if(callBack!=null){
                        callBack(false,session.getFailStackTrace(), callBack);
                    }
                }
                try {
                    Log.i(TAG, "result executeAsync:ffmpegCommand=" + session.getAllLogsAsString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts delivery to the UI thread so the callback may touch views; a null callback drops the
     * result without any call.
     */
    private static <T> void callBack(final boolean success,final T data,final FFmpegManager.CallBack<T> callBack) {
        if(callBack !=null){
            AndroidUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    callBack.callBack(success,data);
                }
            });
        }
    }

}
