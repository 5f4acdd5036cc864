/*
 * A singleton that runs recognition sessions on the engine and streams microphone audio to it from
 * a worker thread. startAudioInput interrupts the engine, joins any previous recorder, and posts a
 * Recognize event, limited by disabled TTS and NLP when mTestAsrOnly is set. It keeps that event's
 * id and then starts the recorder. The recorder reads 16 kHz mono 16-bit PCM, reports the level to
 * the UI, and posts little-endian bytes to the engine. On exit it sends the end-of-data marker and
 * END_OF_SPEECH. stopAudioInput joins the recorder and posts RecognizeStreamFinished tagged with
 * the stored event id. init must run first.
 */
package com.xiaomi.shop2.xiaoai;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import com.xiaomi.ai.android.core.Engine;
import com.xiaomi.ai.api.Execution;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.common.APIUtils;
import com.xiaomi.ai.api.common.Event;
import com.xiaomi.ai.log.Logger;
import com.xiaomi.shop2.util.Log;

import java.util.LinkedList;
import java.util.List;

public class SpeechRecognizerManager {
    private static final String TAG = "RecognizerManager";
    private static final SpeechRecognizerManager ourInstance = new SpeechRecognizerManager();
    private Engine mEngine;
    private UiHandler mUiHandler;
    private AudioRecordThread mAudioRecordThread;
    /**
     * The id of the last posted Recognize event, so the finish event refers to that session.
     */
    private String mEventId;
    /**
     * 如果为true, 走startAsrOnly, 按参数禁用TTS, NLP
     */
    private boolean mTestAsrOnly = true;

    private SpeechRecognizerManager() {
    }

    public static SpeechRecognizerManager getInstance() {
        return ourInstance;
    }

    public void init(Engine engine, UiHandler handler) {
        synchronized (this) {
            mEngine = engine;
            mUiHandler = handler;
        }
    }

    /**
     * 启动录音
     */
    public void startAudioInput(boolean isTTS, boolean isNLP) {
        synchronized (this) {
            if (mEngine == null) {
                return;
            }
            mEngine.interrupt();

            // The join runs while the lock is held. The recorder never takes this lock, so this
            // can't deadlock. The join waits for its finally block, so the old stream is closed
            // before the new Recognize event is posted.
            if (mAudioRecordThread != null) {
                mAudioRecordThread.interrupt();
                try {
                    mAudioRecordThread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                mAudioRecordThread = null;
            }

            if (mTestAsrOnly) {
                // If postEvent fails, no recorder is started and mAudioRecordThread stays null.
                if (!startAsrOnly(isTTS, isNLP)) {
                    return;
                }
            } else {
                if (!startAsrTtsNlp()) {
                    return;
                }
            }
            mAudioRecordThread = new AudioRecordThread();
            mAudioRecordThread.start();
        }
    }

    /**
     * 停止录音
     */
    public void stopAudioInput() {
        synchronized (this) {
            if (mEngine == null || mAudioRecordThread == null) {
                return;
            }

            mAudioRecordThread.interrupt();
            try {
                // If the recorder already ended on its own, join returns at once and the finish
                // event is still posted.
                mAudioRecordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mAudioRecordThread = null;
            Event event = APIUtils.buildEvent(new SpeechRecognizer.RecognizeStreamFinished(),
                    null, mEventId);
            mEngine.postEvent(event);
        }
    }

    /**
     * 进入ASR, NLP, TTS能力
     *
     * @return 是否postEvent成功
     */
    private boolean startAsrTtsNlp() {
        Event event = APIUtils.buildEvent(new SpeechRecognizer.Recognize());
        if (!mEngine.postEvent(event)) {
            Log.e(TAG, "startAsrTtsNlp: postEvent failed");
            return false;
        }
        mEventId = event.getId();
        return true;
    }

    /**
     * 进入ASR能力, 按参数禁用TTS和NLP
     *
     * @return 是否postEvent成功
     */
    private boolean startAsrOnly(boolean isTTS, boolean isNLP) {
        // Example: isTTS=false and isNLP=true disable only TTS, and both true leaves the list
        // empty.
        List<Execution.RequestControlType> disabled = new LinkedList<>();
        if (!isTTS) {
            disabled.add(Execution.RequestControlType.TTS);
        }
        if (!isNLP) {
            disabled.add(Execution.RequestControlType.NLP);
        }
        Execution.RequestControl requestControl = new Execution.RequestControl();
        requestControl.setDisabled(disabled);
        Event event = APIUtils.buildEvent(new SpeechRecognizer.Recognize());
        event.addContext(APIUtils.buildContext(requestControl));
        if (!mEngine.postEvent(event)) {
            Log.e(TAG, "startAsrTtsNlp: postEvent failed");
            return false;
        }
        mEventId = event.getId();
        return true;
    }

    public void getVoiceMean(short[] data, int n) {
        long v = 0;
        // 将 buffer 内容取出，进行平方和运算
        for (int i = 0; i < n; i++) {
            // Each square is an int, and even 32768*32768 = 1073741824 fits. The caller passes n >
            // 0.
            v += data[i] * data[i];
        }
        // 平方和除以读取长度，得到音量大小。
        double mean;
        // Example: samples 100 and -200 give (10000+40000)/2 = 25000, and 10*log10(25000) is about
        // 44 dB.
        mean = v / (double) n;
        // 执行命令更新UI
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = UiHandler.RECEIVE_VOICE_MEAN;
                message.obj = mean;
                mUiHandler.sendMessage(message);
            }
        }, 100);
        Log.d(TAG, "分贝值:" + 10 * Math.log10(mean));
    }

    /**
     * An inner class, so it reads the outer mEngine and mUiHandler directly.
     */
    class AudioRecordThread extends Thread {
        private static final int SAMPLE_RATE = 16000;
        AudioRecord mAudioRecord;

        @Override
        public void run() {
            try {
                Logger.d(TAG, "AudioRecordThread: begin");
                int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                    Logger.e(TAG, "AudioRecordThread: invalid AudioRecord state="
                            + mAudioRecord.getState());
                    return;
                }
                mAudioRecord.startRecording();
                // The array holds bufferSize shorts, which is twice the minimum byte count from
                // getMinBufferSize.
                short[] data = new short[bufferSize];
                while (true) {
                    // interrupted() clears the flag. A check both before and after the level
                    // report lets a stop request end the loop without posting more data.
                    if (interrupted()) {
                        return;
                    }

                    int size = mAudioRecord.read(data, 0, data.length);
                    // Negative error codes and zero both end the session.
                    if (size <= 0) {
                        Logger.e(TAG, "AudioRecordThread: read size <=0");
                        return;
                    }

                    getVoiceMean(data, size);

                    if (interrupted()) {
                        return;
                    }

                    byte[] r = toByteArray(data, size);
                    if (!mEngine.postData(r, 0, r.length, false)) {
                        Logger.e(TAG, "AudioRecordThread: postData failed");
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Also runs when the AudioRecord was built but failed to initialize. In that case
                // stop may throw IllegalStateException, which is caught before release. postData
                // with true marks the end of the stream.
                if (mAudioRecord != null) {
                    try {
                        mAudioRecord.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    mAudioRecord.release();
                    mAudioRecord = null;
                    mEngine.postData(null, 0, 0, true);
                }
                Logger.d(TAG, "AudioRecordThread: end");
                // Sent on every exit, whether from an interrupt, a read or post failure, or an
                // exception.
                mUiHandler.obtainMessage(UiHandler.END_OF_SPEECH).sendToTarget();
            }
        }

        // short[] -> byte[], little-endian
        private byte[] toByteArray(short[] src, int n) {
            // Example: sample 0x1234 becomes bytes[0]=0x34 and bytes[1]=0x12, and -2 becomes 0xFE,
            // 0xFF.
            byte bytes[] = new byte[2 * n];
            for (int i = 0; i < n; i++) {
                bytes[(i << 1) + 1] = (byte) (src[i] >> 8);
                bytes[i << 1] = (byte) (src[i] >> 0);
            }
            return bytes;
        }
    }
}
