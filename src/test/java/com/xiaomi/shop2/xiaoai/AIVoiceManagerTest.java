/*
 * Exercises AIVoiceManager and InstructionCapabilityImpl against a UiHandler subclass that records
 * a copy of each message it handles. The first test initialises the singleton and keeps calling
 * startRecord until an END_OF_SPEECH message arrives. The second feeds two instructions directly
 * and checks the order of the resulting messages. @Config runs both on a plain Application.
 */
package com.xiaomi.shop2.xiaoai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.ai.api.SpeechRecognizer;
import com.xiaomi.ai.api.common.Instruction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The voice assistant: engine start, a recording that the engine ends, and the instructions it routes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AIVoiceManagerTest {

    private final List<Message> messages = new ArrayList<>();
    /**
     * Stores copies made with Message.obtain(msg), because the looper recycles the original
     * Message after dispatch and its fields could be overwritten.
     */
    private final UiHandler handler = new UiHandler(null) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };

    /**
     * Linear scan that reports whether any recorded message has the given what.
     */
    private boolean received(int what) {
        for (Message m : messages) {
            if (m.what == what) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aRecordingRunsOnceTheEngineHasStartedUntilTheEngineEndsIt() throws Exception {
        AIVoiceManager voice = AIVoiceManager.getInstance();
        voice.init(RuntimeEnvironment.getApplication(), handler);
        // Retries up to 100 times, 50 ms apart (about 5 s), while the engine starts
        // asynchronously. Each pass calls startRecord again and idles the main looper so that
        // posted messages reach the handler. The loop stops as soon as END_OF_SPEECH is seen.
        for (int i = 0; i < 100 && !received(UiHandler.END_OF_SPEECH); i++) {
            voice.startRecord(false, false);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // no connection takes the audio, so the recording ends and says so
        assertTrue(received(UiHandler.END_OF_SPEECH));
        voice.stopRecord();
        voice.release();
    }

    @Test
    public void recognizedTextAndTheEndOfSpeechGoToTheScreen() {
        InstructionCapabilityImpl instructions = new InstructionCapabilityImpl(handler);
        SpeechRecognizer.RecognizeResult result = new SpeechRecognizer.RecognizeResult(Arrays.asList(
                new SpeechRecognizer.RecognizeResultItem("小米手机"), new SpeechRecognizer.RecognizeResultItem("小米")), true);
        instructions.process(new Instruction("SpeechRecognizer", "RecognizeResult", result, null));
        instructions.process(new Instruction("Dialog", "Finish", null, "d1"));
        shadowOf(Looper.getMainLooper()).idle();
        // The two instructions yield exactly three messages, in this order. The first carries the
        // first candidate, 小米手机, as ASR text, and the second candidate 小米 is not sent. The second
        // is END_OF_SPEECH_DETECTED. The third carries the Finish instruction's dialog id d1.
        assertEquals(3, messages.size());
        assertEquals(UiHandler.UPDATE_ASR_RESULT, messages.get(0).what);
        assertEquals("小米手机", messages.get(0).obj);
        assertEquals(UiHandler.END_OF_SPEECH_DETECTED, messages.get(1).what);
        assertEquals("d1", messages.get(2).obj);
    }
}
