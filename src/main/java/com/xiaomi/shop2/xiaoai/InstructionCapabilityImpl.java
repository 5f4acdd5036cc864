/*
 * Routes engine instructions into UiHandler messages by namespace. SpeechRecognizer results become
 * text updates and end-of-speech signals, and custom directives are sent as their JSON string.
 * Dialog.Finish becomes an end-of-speech message that carries the dialog id. The Template and
 * Alerts namespaces are ignored.
 */
package com.xiaomi.shop2.xiaoai;

import android.text.TextUtils;

import com.xiaomi.ai.android.capability.InstructionCapability;
import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.common.Instruction;
import com.xiaomi.shop2.util.Log;

import java.util.List;

public class InstructionCapabilityImpl extends InstructionCapability {

    private static final String TAG = InstructionCapabilityImpl.class.getSimpleName();

    private UiHandler mUiHandler;

    public InstructionCapabilityImpl(UiHandler handler) {
        mUiHandler = handler;
    }


    @Override
    public boolean process(Instruction instruction) {
        switch (instruction.getNamespace()) {
            case "SpeechRecognizer":
                processSpeechRecognizer(instruction);
                break;
            case "CustomDirective":
                String directive = instruction.toJsonString();

                // An empty JSON string sends nothing.
                if (TextUtils.isEmpty(directive)) {
                    break;
                }
                Log.d(TAG, "CustomDirective: " + directive);
                mUiHandler.obtainMessage(UiHandler.RECEIVE_CUSTOM_INSTRUCTION, directive).sendToTarget();
                break;
            case "Dialog":
                if (instruction.getFullName().equals("Dialog.Finish")) {
                    // Unlike the recognizer's END_OF_SPEECH_DETECTED, this message carries the
                    // dialog id as obj, so a receiver can tell the two apart.
                    mUiHandler.obtainMessage(UiHandler.END_OF_SPEECH_DETECTED, (instruction.getDialogId().get())).sendToTarget();
                }
                break;
            case "Template":
                break;
            case "Alerts":
                break;
            default:
                break;
        }
        // Every path returns false, whatever the namespace.
        return false;
    }

    private void processSpeechRecognizer(Instruction instruction) {
        String name = instruction.getFullName();
        switch (name) {
            case "SpeechRecognizer.RecognizeResult":
                SpeechRecognizer.RecognizeResult result = (SpeechRecognizer.RecognizeResult) instruction.getPayload();
                List<SpeechRecognizer.RecognizeResultItem> results = result.getResults();
                // Only the first result's text is sent. Each RecognizeResult sends one update, so
                // the UI is refreshed repeatedly until a final result also sends
                // END_OF_SPEECH_DETECTED.
                if (results.size() > 0) {
                    mUiHandler.obtainMessage(UiHandler.UPDATE_ASR_RESULT, results.get(0).getText()).sendToTarget();
                }
                if (result.isFinal()) {
                    mUiHandler.obtainMessage(UiHandler.END_OF_SPEECH_DETECTED).sendToTarget();
                }
                break;
            case "SpeechRecognizer.StopCapture":
                // A server-side stop is reported with the same code as a final result.
                mUiHandler.obtainMessage(UiHandler.END_OF_SPEECH_DETECTED).sendToTarget();
                break;
            default:
                Log.d(TAG, "processSpeechRecognizer: unhandled name:" + name);
                break;
        }
    }
}
