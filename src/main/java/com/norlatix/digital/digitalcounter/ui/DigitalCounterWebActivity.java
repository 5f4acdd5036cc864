/*
 * Declares a web activity that adds nothing to the inherited NorlatixWebActivity behavior.
 */
package com.norlatix.digital.digitalcounter.ui;

import com.norlatix.sdk.app.NorlatixWebActivity;

public class DigitalCounterWebActivity extends NorlatixWebActivity {

}
