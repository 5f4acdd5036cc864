package com.norlatix.safekeyboard;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A key of the safe keyboard shows its label, a break tag starting a new line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyViewTest {

    @Test
    public void breakTagsInTheLabelBecomeLineBreaks() {
        KeyView key = new KeyView(RuntimeEnvironment.getApplication());
        key.setLabel("Pay<br>now", 60, Color.BLACK);
        assertEquals("Pay\nnow", ((TextView) key.findViewById(R.id.label_textview)).getText().toString());
    }
}
