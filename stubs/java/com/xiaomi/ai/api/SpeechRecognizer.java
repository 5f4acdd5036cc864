/* Stand-in for the maker's voice assistant SDK (AIVS, not served), written from its callers in shop2.xiaoai: the recognizer's events and results. */
package com.xiaomi.ai.api;

import java.util.List;

public class SpeechRecognizer {
    public static class Recognize {
    }

    public static class RecognizeStreamFinished {
    }

    public static class RecognizeResultItem {
        private final String mText;

        public RecognizeResultItem(String text) {
            mText = text;
        }

        public String getText() {
            return mText;
        }
    }

    public static class RecognizeResult {
        private final List<RecognizeResultItem> mResults;
        private final boolean mFinal;

        public RecognizeResult(List<RecognizeResultItem> results, boolean isFinal) {
            mResults = results;
            mFinal = isFinal;
        }

        public List<RecognizeResultItem> getResults() {
            return mResults;
        }

        public boolean isFinal() {
            return mFinal;
        }
    }
}
