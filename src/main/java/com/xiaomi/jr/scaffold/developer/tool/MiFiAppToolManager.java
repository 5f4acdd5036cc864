/*
 * Sets up developer options at startup. It turns logging off, then accepts the tool package only
 * when one of its signing certificates hashes to a fixed SHA value. Once accepted, it marks the
 * tool installed, registers MiFiAppToolReceiver for ACTION_COMMAND, and reads one configuration
 * row from the tool's content provider. That row sets static debug flags in the logging, liveness,
 * deeplink, hybrid, static-resource and certificate-pinning code, picks the account environment
 * and host mapping, and wipes app data when the staging choice changes. MiFiAppToolProxyActivity
 * checks the installed flag before it runs any command.
 */
package com.xiaomi.jr.scaffold.developer.tool;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.xiaomi.jr.common.AccountEnvironment;
import com.xiaomi.jr.common.utils.FileUtils;
import com.xiaomi.jr.common.utils.MifiHostsUtils;
import com.xiaomi.jr.common.utils.MifiLog;
import com.xiaomi.jr.common.utils.PreferenceUtils;
import com.xiaomi.jr.deeplink.DeeplinkUtils;
import com.xiaomi.jr.common.https.CertificatePinning;
import com.xiaomi.jr.hybrid.HybridUtils;
import com.xiaomi.jr.verification.LivenessManager;
import com.xiaomi.jr.web.staticresource.ResourceUpdateManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashSet;

public class MiFiAppToolManager {
    public static final String ACTION_COMMAND = "com.xiaomi.jr.TOOL_COMMAND";
    public static final String EXTRA_COMMAND = "command";

    /**
     * Becomes true only after a matching signature is found and is never reset in this process.
     */
    private static boolean sIsOfficialToolInstalled;

    public static boolean isOfficialToolInstalled() {
        return sIsOfficialToolInstalled;
    }

    public static void initDeveloperConfiguration(Context context) {
        // disable log by default.
        MifiLog.LOG_ENABLED = false;
        // Any exception here, such as the package not being installed, leaves this false and leads
        // to the early return below.
        boolean isValidInstallPackage = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.xiaomi.jr.tool", PackageManager.GET_SIGNATURES);
            if (packageInfo != null && packageInfo.signatures != null) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                for (Signature sig : packageInfo.signatures) {
                    // digest() resets the MessageDigest, so each certificate is hashed on its own
                    // and any single match is enough.
                    md.update(sig.toByteArray());
                    if (TextUtils.equals(Base64.encodeToString(md.digest(), Base64.NO_WRAP), "RpNktUEoNBDOWZXaquWclt+m6Gs=")) {
                        isValidInstallPackage = true;
                    }
                }
            }

        } catch (Exception e) {
            // ignore
        }

        // only the tool with the official signature is accepted.
        if (!isValidInstallPackage) {
            return;
        }
        sIsOfficialToolInstalled = true;

        // register receiver to accept command from official tool.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_COMMAND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // the tool is another app: its broadcasts need an exported receiver (API 33+)
            context.registerReceiver(new MiFiAppToolReceiver(), filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(new MiFiAppToolReceiver(), filter);
        }

        // The provider is told which app is asking through the app query parameter.
        Uri uri = Uri.parse("content://com.xiaomi.jr.tool/configuration?app=" + context.getPackageName());
        // try-with-resources closes the cursor; any exception stops the remaining settings from
        // being applied and is only printed.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // With no cursor, the receiver stays registered but every flag keeps its default.
            if (cursor == null) {
                return;
            }
            // Only the first row is read; an empty cursor applies nothing.
            if (cursor.moveToFirst()) {
                int accountEnv = cursor.getInt(cursor.getColumnIndex("account_env"));
                String serviceMapping = cursor.getString(cursor.getColumnIndex("service_mapping"));
                MifiLog.LOG_ENABLED = MifiLog.LOG_ENABLED || TextUtils.equals(cursor.getString(cursor.getColumnIndex("mifi_log_enabled")), "true");
                LivenessManager.DEBUG = TextUtils.equals(cursor.getString(cursor.getColumnIndex("liveness_debug_enabled")), "true");
                boolean resourceManagerDisabled = TextUtils.equals(cursor.getString(cursor.getColumnIndex("static_resource_disabled")), "true");
                boolean certificatePinningDisabled = TextUtils.equals(cursor.getString(cursor.getColumnIndex("cert_pinning_disabled")), "true");

                // Switching between staging and production clears the app data.
                boolean useStaging = accountEnv != 0;
                // The staging choice stored on the previous run is compared with the new one.
                boolean oldUseStaging = PreferenceUtils.getPreferenceAsBoolean(context, "staging_sp", "is_staging");
                Log.i("TestTool", "oldStaging: " + oldUseStaging + ", newStaging: " + useStaging);
                if (useStaging != oldUseStaging) {
                    File dataDir = context.getFilesDir().getParentFile();
                    HashSet<String> exceptions = new HashSet<>();
                    // The canonical path is used so the exception entry matches the path form
                    // FileUtils compares against.
                    exceptions.add(new File(dataDir, "tinker").getCanonicalPath()); // keep tinker data.
                    FileUtils.deleteDirectory(dataDir, exceptions);
                    // Written synchronously after the wipe, because the preferences directory lies
                    // inside dataDir and would otherwise be deleted along with everything else.
                    context.getSharedPreferences("staging_sp", Context.MODE_PRIVATE).edit().putBoolean("is_staging", useStaging).commit();
                }
                // account_env 0 gives production (false, false), 1 gives (true, true), and any
                // other value such as 2 gives (true, false).
                AccountEnvironment.initialize(useStaging, accountEnv == 1);
                MifiHostsUtils.init(serviceMapping);
                // These debug flags follow the final log setting, which is true only when the tool
                // enabled it.
                DeeplinkUtils.DEBUG = MifiLog.LOG_ENABLED;
                HybridUtils.DEBUG = MifiLog.LOG_ENABLED;
                ResourceUpdateManager.STATIC_RESOURCE_DISABLED = resourceManagerDisabled;
                CertificatePinning.PIN_DISABLED = certificatePinningDisabled;
                if (certificatePinningDisabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Only devices on API 24 and above make this extra call; older ones rely on
                    // the PIN_DISABLED flag alone.
                    CertificatePinning.disableCertPinningAboveN();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
