/*
 * A process-wide singleton that creates the voice engine, registers capabilities that forward
 * engine callbacks to one UiHandler, and starts the engine on a pool thread. init must run before
 * startRecord. It creates the engine before handing it to SpeechRecognizerManager, so the
 * recognizer gets the new instance. startRecord refuses to run until the background start has set
 * mEngineStartFinished, and release clears that flag and drops the engine.
 */
package com.xiaomi.shop2.xiaoai;

import android.content.Context;
import android.widget.Toast;

import com.xiaomi.ai.android.core.Engine;
import com.xiaomi.ai.api.Settings;
import com.xiaomi.ai.core.AivsConfig;
import com.xiaomi.ai.log.Logger;
import com.xiaomi.shop2.util.Log;
import com.xiaomi.shop2.util.ThreadPool;

public class AIVoiceManager {
    /**
     * These credentials go into the anonymous-auth keys of the config built by createAivsConfig.
     */
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String SIGN_SECRET = "YOUR_SIGN_SECRET";
    private final String TAG = AIVoiceManager.class.getSimpleName();
    private Context mContext;
    private UiHandler mUiHandler;
    private final int mEnv = 1;
    private Engine mEngine;
    /**
     * volatile because the pool thread writes it and the caller's thread reads it in startRecord.
     */
    private volatile boolean mEngineStartFinished = false;

    private static final AIVoiceManager aIvoInstance = new AIVoiceManager();

    private AIVoiceManager(){}

    public static AIVoiceManager getInstance() { return aIvoInstance; }

    public void init(Context context, UiHandler handler) {
        mContext = context;
        mUiHandler = handler;
        initAuth();
        SpeechRecognizerManager.getInstance().init(mEngine, mUiHandler);
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // A failed start only logs, and the flag stays false, so startRecord keeps showing
                // the toast.
                if (!mEngine.start()) {
                    Log.e(TAG, "Engine start failed, retry");
                } else {
                    mEngineStartFinished = true;
                }
            }
        });
        Log.e(TAG, "init finish");
    }

    public void startRecord(boolean isTTS, boolean isNLP) {
        if (!mEngineStartFinished) {
            Toast.makeText(mContext, "engine start not finished", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(TAG, "startRecord");
        SpeechRecognizerManager.getInstance().startAudioInput(isTTS, isNLP);
    }

    public void stopRecord() {
        Log.d(TAG, "stopRecord");
        SpeechRecognizerManager.getInstance().stopAudioInput();
    }


    private void initAuth() {
        Logger.setLogLevel(3);
        // Releasing first means a second init replaces the old engine instead of leaking it.
        release();
        mEngine = Engine.create(mContext, createAivsConfig(), createClientInfo(), 5);
        // Every capability except the connection one shares the same handler, so all UI updates
        // arrive as messages on its thread.
        mEngine.registerCapability(new InstructionCapabilityImpl(mUiHandler));
        mEngine.registerCapability(new SpeechSynthesizerCapabilityImpl(mUiHandler));
        mEngine.registerCapability(new ErrorCapabilityImpl(mUiHandler));
        mEngine.registerCapability(new ConnectionCapabilityImpl());
    }

    private AivsConfig createAivsConfig() {
        AivsConfig aivsConfig = new AivsConfig();
        aivsConfig.putString("auth.client_id", CLIENT_ID);
        aivsConfig.putString("auth.anonymous.api_key", API_KEY);
        aivsConfig.putString("auth.anonymous.sign_secret", SIGN_SECRET);
        aivsConfig.putInt("aivs.env", mEnv);
        aivsConfig.putInt("asr.vad_type", 1);
        aivsConfig.putString("asr.codec", "OPUS");
        aivsConfig.putInt("connection.keep_alive_type", 1);

        return aivsConfig;
    }

    private Settings.ClientInfo createClientInfo() {
        Settings.ClientInfo clientInfo = new Settings.ClientInfo();
        return clientInfo;
    }

    public void release() {
        // The flag is cleared before the engine goes, so startRecord refuses to run from this
        // point on.
        mEngineStartFinished = false;
        if (mEngine != null) {
            mEngine.release();
            mEngine = null;
        }
    }



}
