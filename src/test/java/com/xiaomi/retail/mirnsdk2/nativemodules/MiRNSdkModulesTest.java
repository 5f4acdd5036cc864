package com.xiaomi.retail.mirnsdk2.nativemodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.xiaomi.retail.mirnsdk2.MiRNSdkEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// MainApplication does not compile on this branch yet: a plain Application hosts the test.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiRNSdkModulesTest {

    private static List<Object[]> calls(ReactApplicationContext ctx, String user) {
        MiRNSdkEnv.init(MiRNSdkEnv.newBuilder().setContext(ctx).setAccountManager(() -> user).build());
        return new ArrayList<>();
    }

    @Test
    public void accountModuleAnswersJsWithTheHostsUserId() {
        ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<Object[]> answers = calls(ctx, "1234567");
        MiRNAccountModule account = new MiRNAccountModule(ctx);
        assertEquals("MiRNAccount", account.getName());

        account.getUserId(args -> answers.add(args));

        assertEquals(1, answers.size());
        assertEquals(true, answers.get(0)[0]);
        ReadableMap result = (ReadableMap) answers.get(0)[1];
        assertEquals(0, result.getInt("code"));
        assertEquals("1234567", result.getString("data"));
    }

    @Test
    public void hostModuleExportsDeviceConstants() {
        ReactApplicationContext ctx = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        calls(ctx, "u");
        MiRNHostModule host = new MiRNHostModule(ctx);
        assertEquals("MiRNHost", host.getName());
        assertEquals(android.os.Build.VERSION.SDK_INT, host.getConstants().get("osApiLevel"));
        assertTrue(host.getConstants().containsKey("statusBarHeight"));
    }
}
