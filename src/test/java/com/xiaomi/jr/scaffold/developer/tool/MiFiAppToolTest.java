package com.xiaomi.jr.scaffold.developer.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.xiaomi.jr.http.MifiHttpLoggingInterceptor;

import okhttp3.logging.HttpLoggingInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The developer tool link: accepted only from the tool app with the official signature. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiFiAppToolTest {

    @Test
    public void aToolWithAnotherSignatureIsRefusedAndItsProxyScreenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo tool = new PackageInfo();
        tool.packageName = "com.xiaomi.jr.tool";
        tool.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        shadowOf(app.getPackageManager()).installPackage(tool);

        MiFiAppToolManager.initDeveloperConfiguration(app);
        assertFalse(MiFiAppToolManager.isOfficialToolInstalled());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver() instanceof MiFiAppToolReceiver));

        MiFiAppToolProxyActivity proxy = Robolectric.buildActivity(MiFiAppToolProxyActivity.class,
                new Intent().putExtra(MiFiAppToolManager.EXTRA_COMMAND, MiFiAppToolProxyActivity.COMMAND_SEND_LOG))
                .setup().get();
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void httpSettingsCommandSetsTheModuleHttpLogLevel() {
        Application app = RuntimeEnvironment.getApplication();
        MiFiAppToolReceiver receiver = new MiFiAppToolReceiver();
        receiver.onReceive(app, new Intent(MiFiAppToolManager.ACTION_COMMAND)
                .putExtra(MiFiAppToolManager.EXTRA_COMMAND, "http_settings_changed")
                .putExtra(MifiHttpLoggingInterceptor.EXTRA_LOG_LEVEL, "HEADERS"));
        assertEquals(HttpLoggingInterceptor.Level.HEADERS, MifiHttpLoggingInterceptor.get().getLevel());

        // without a level the module's own rule comes back: bodies while it logs
        new MiFiAppToolCommandHandler().onCommand("http_settings_changed", app,
                new Intent(MiFiAppToolManager.ACTION_COMMAND));
        assertEquals(com.xiaomi.jr.common.utils.MifiLog.LOG_ENABLED ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE, MifiHttpLoggingInterceptor.get().getLevel());
    }
}
