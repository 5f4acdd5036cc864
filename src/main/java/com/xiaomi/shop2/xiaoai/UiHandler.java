/*
 * Holds the message codes that the capabilities and SpeechRecognizerManager send, plus a weak
 * reference to the fragment. It uses Handler's no-argument constructor, so it must be built on a
 * thread with a Looper, and messages run on that thread.
 */
package com.xiaomi.shop2.xiaoai;

import android.os.Handler;

import com.xiaomi.shop2.fragment.BasePluginFragment;

import java.lang.ref.WeakReference;

public  class UiHandler extends Handler {
    //asr结果回调
    public static final int UPDATE_ASR_RESULT = 1;
    //tts结果回调
    public static final int UPDATE_TTS_DISPLAY_TEXT = 2;
    //检测到录音结束消息
    public static final int END_OF_SPEECH_DETECTED = 3;
    //tts语音播放状态
    public static final int SPEECH_SYNTHESIZER_STATE_CHANGE = 4;
    //接收到服务端自定义指令
    public static final int RECEIVE_CUSTOM_INSTRUCTION = 5;
    //接收声音分贝数值
    public static final int RECEIVE_VOICE_MEAN = 6;
    //录音完成或异常时发出消息
    public static final int END_OF_SPEECH=7;
    //发生错误
    public static final int ERROR_OCCUR=-1;
    /**
     * Weak, so a queued or delayed message doesn't keep the fragment from being collected.
     * Receivers must check get() for null.
     */
    public WeakReference<BasePluginFragment> weakReference;

    public UiHandler(BasePluginFragment anActivity) {
        this.weakReference = new WeakReference<>(anActivity);
    }
}
