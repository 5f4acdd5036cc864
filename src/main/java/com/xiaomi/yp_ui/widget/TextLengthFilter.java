/*
 * Input filter that caps a field's weighted length, where a Rule gives each char a weight. The
 * default rule counts chars in the range U+4E00 to U+9FA5 as 2 and all others as 1. filter adds up
 * the kept text, then the incoming chars, and truncates the insertion at the first char that
 * reaches or passes the limit.
 */
package com.xiaomi.yp_ui.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * description : 输入框，输入混合文字，长度限制
 */
public class TextLengthFilter implements InputFilter {
    /**
     * The weighted limit; setMaxSize changes it for later edits only.
     */
    int M_MAX;

    Rule mRule = new DefaultRule();

    public TextLengthFilter(int maxSize) {
        M_MAX = maxSize;
    }

    public void setMaxSize(int size) {
        M_MAX = size;
    }

    public void setRule(Rule rule) {
        mRule = rule;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A null rule disables the limit and accepts any input.
        if (mRule == null) {
            return source;
        }
        // The text kept in dest and the incoming text are counted together, so the limit applies to
        // the whole field.
        int count = 0;
        // Chars in dest from dstart up to dend are being replaced, so they are skipped.
        for (int index = 0; index < dest.length(); ++index) {
            if (index < dstart || index >= dend) {
                count += mRule.char2count(dest.charAt(index));
            }
        }
        // Example: limit 10, kept text weighing 8, input "a中": 'a' brings the count to 9 and '中'
        // to 11, so only "a" is inserted. If the kept text alone already exceeds the limit, any
        // new char is cut away entirely.
        for (int index = start; index < end; ++index) {
            char c = source.charAt(index);
            count += mRule.char2count(c);
            //提前退出
            if (count == M_MAX) {
                // At exactly the limit this char is kept and the rest dropped; past the limit,
                // this char is dropped too.
                return source.subSequence(start, index + 1);
            } else if (count > M_MAX) {
                return source.subSequence(start, index);
            }
        }
        return source;
    }

    /**
     * 字符统计规则
     */
    public interface Rule {
        int char2count(char ch);
    }

    /**
     * 默认规则: Area 普通字符占 1 个字符，汉字占2个字符
     * tag : Chinese Area
     */
    public static class DefaultRule implements Rule {
        @Override
        public int char2count(char ch) {
            return isChineseChar(ch) ? 2 : 1;
        }

        private boolean isChineseChar(char ch) {
            String charStr = String.valueOf(ch);
            return charStr.matches("[\u4e00-\u9fa5]");
        }

        private boolean isLetterOrDigit(char ch) {
            return ('0' <= ch && ch <= '9') || ('A' <= ch && ch <= 'Z') || ('a' <= ch && ch <= 'z');
        }
    }
}
