/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): its code field, a
 * plain EditText here. */
package com.xiaomi.passport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SpecialEditText extends EditText {
    public SpecialEditText(Context context) {
        super(context);
    }

    public SpecialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
