/* Stand-in for the maker's passport SDK (com.xiaomi.passport, can't be had): its grouped input
 * field; the style picks the field's place in a group (a single field here). */
package com.xiaomi.passport.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PassportGroupEditText extends EditText {
    public enum Style { SingleItem, FirstItem, MiddleItem, LastItem }

    private Style mStyle = Style.SingleItem;

    public PassportGroupEditText(Context context) {
        super(context);
    }

    public PassportGroupEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(Style style) {
        mStyle = style;
    }
}
