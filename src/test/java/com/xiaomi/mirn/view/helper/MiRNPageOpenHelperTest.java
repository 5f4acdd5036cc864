/*
 * Opens module "msusr" from a plain activity with a "gid" parameter and request code 5, then reads
 * the intent the shadow recorded. It then builds MiRNActivity from that intent to see which
 * fragment the activity puts in its container and with what arguments.
 */
package com.xiaomi.mirn.view.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.xiaomi.miot.store.mirn.RNConfig;
import com.xiaomi.mirn.channel.MiRNManager;
import com.xiaomi.mirn.view.R;
import com.xiaomi.mirn.view.ui.MiRNActivity;
import com.xiaomi.mirn.view.ui.MiRNFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A MiRN page opened as MiRNManager.startActivity opens it (MiRNPageOpenHelper): its host and the module's fragment. */
@RunWith(RobolectricTestRunner.class)
public class MiRNPageOpenHelperTest {
    @After
    public void releasePicasso() throws Exception {
        com.xiaomi.shop.AppStart.releasePicasso();
    }

    @Test
    public void aModulePageOpensInItsHostWithTheModulesFragment() {
        Bundle params = new Bundle();
        params.putString("gid", "1002");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The null argument is passed as it is. Request code 5 is checked again on the recorded
        // start, which shows the page was started for a result.
        MiRNManager.getInstance().startActivity(from, null, RNConfig.APP_NAME, "msusr", params, 5);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        Intent opened = started.intent;
        assertEquals(MiRNActivity.class.getName(), opened.getComponent().getClassName());

        // Building the page from the exact intent recorded above carries that intent's extras into
        // MiRNActivity.
        MiRNActivity page = Robolectric.buildActivity(MiRNActivity.class, opened).setup().get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof MiRNFragment);
        assertEquals("msusr", shown.getArguments().getString("module"));
        assertEquals(RNConfig.APP_NAME, shown.getArguments().getString("appName"));
        // The caller's own "gid" entry arrives among the fragment arguments next to module and
        // appName, so the passed params are merged into them.
        assertEquals("1002", shown.getArguments().getString("gid"));
    }
}
