/*
 * Checks that StatService's SPM calls start the SPM SDK's service with the right intent. Before
 * each test, setUp creates the SpmStatManager with spm-a "MiShop_A". Each test reads the last
 * started service intent through SpmStatServiceTest.lastServiceIntent and checks the stat type,
 * the SPM string, the SCM and the merged params.
 */
package com.xiaomi.mobilestats;

import static com.xiaomi.spmstatsdk.SpmStatServiceTest.lastServiceIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.mobilestats.bean.SpmStat;
import com.xiaomi.spmstatsdk.SpmStatConfig;
import com.xiaomi.spmstatsdk.SpmStatManager;
import com.xiaomi.spmstatsdk.service.SpmStatServiceTrigger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/** The stats facade's SPM calls, as the home cards and the pay screens make them, reach the SPM SDK's service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manager is created before any StatService call reaches the SDK. Its spm-a "MiShop_A"
        // is put in front of a bare code, as the tests below check.
        SpmStatManager.createInstance(app, SpmStatConfig.Builder().setAppId(app.getPackageName())
                .setAppName("MiShop").setUrl("http://localhost/store").setSpmA("MiShop_A").build());
    }

    @Test
    public void touchOfACardSendsItsCodeScmAndParams() {
        // Code "home.banner.2", a JSON params string and scm "scm7". The JSON entries and the
        // extra map end up together in the intent's SPM map.
        SpmStat stat = new SpmStat("home.banner.2", "{\"pos\":\"2\"}", "scm7");
        HashMap<String, String> extra = new HashMap<>();
        extra.put("from", "home");
        StatService.onTouch(stat, extra);
        Intent intent = lastServiceIntent();
        assertEquals(SpmStatServiceTrigger.STAT_TOUCH_EVENT, intent.getIntExtra(SpmStatServiceTrigger.INTENT_STAT_TYPE, 0));
        // The code gains the spm-a prefix, so "home.banner.2" becomes "MiShop_A.home.banner.2".
        assertEquals("MiShop_A.home.banner.2", intent.getStringExtra(SpmStatServiceTrigger.SPM));
        assertEquals("scm7", intent.getStringExtra(SpmStatServiceTrigger.SCM));
        HashMap<?, ?> map = (HashMap<?, ?>) intent.getSerializableExtra(SpmStatServiceTrigger.SPM_MAP);
        assertEquals("2", map.get("pos"));
        // The map holds both "pos" from the stat's JSON and "from" from the extra map.
        assertEquals("home", map.get("from"));
    }

    @Test
    public void visibleByCodeIsSentAsVisible() {
        StatService.onVisible("MiShop_A.pay_order.pay.1", "支付", "");
        Intent intent = lastServiceIntent();
        assertEquals(SpmStatServiceTrigger.STAT_VISIBLE, intent.getIntExtra(SpmStatServiceTrigger.INTENT_STAT_TYPE, 0));
        // A code that already starts with "MiShop_A." is sent unchanged, not prefixed a second
        // time.
        assertEquals("MiShop_A.pay_order.pay.1", intent.getStringExtra(SpmStatServiceTrigger.SPM));
    }

    @Test
    public void statWithoutCodeSendsNothing() {
        // Read once first, so that the null check below depends only on the two calls that follow.
        lastServiceIntent();
        // A stat built from only params and scm has no code, and a null stat has none either, so
        // neither call starts the service.
        StatService.onTouch(new SpmStat("{}", "scm"));
        StatService.onVisible((SpmStat) null);
        assertNull(lastServiceIntent());
    }

    @Test
    public void skuSelectionIsAnEventUnderTheSpm() {
        StatService.onSelect("product.sku.0", "{\"skus\":[]}");
        Intent intent = lastServiceIntent();
        assertEquals(SpmStatServiceTrigger.STAT_EVENT, intent.getIntExtra(SpmStatServiceTrigger.INTENT_STAT_TYPE, 0));
        assertEquals("MiShop_A.product.sku.0", intent.getStringExtra(SpmStatServiceTrigger.SPM));
        // A SKU selection goes out as a generic event with event type "SELECT", and its code is
        // again prefixed with the spm-a.
        assertEquals("SELECT", intent.getStringExtra(SpmStatServiceTrigger.EVENT_TYPE));
    }
}
