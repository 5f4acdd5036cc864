package com.xiaomi.shop2.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.xiaomi.shop2.R;
import com.xiaomi.shop2.plugin.Model.PluginRuntimeEnv;
import com.xiaomi.shop2.plugin.lib.PluginInfo;
import com.xiaomi.shop2.util.FileUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PluginInstallUtils {
    /**
     * The info when it can run: it names its id and root class, and is built in (no file) or its
     * file is on disk; else null.
     */
    public static PluginInfo verifyValidPluginInfo(PluginInfo pluginInfo) {
        if (pluginInfo == null || android.text.TextUtils.isEmpty(pluginInfo.id)
                || android.text.TextUtils.isEmpty(pluginInfo.rootFragment)) {
            return null;
        }
        if (!android.text.TextUtils.isEmpty(pluginInfo.localPath) && !new File(pluginInfo.localPath).exists()) {
            return null;
        }
        return pluginInfo;
    }

    /** A built-in plugin runs on the app's own classes and resources; else its file is installed. Null on failure. */
    public static PluginRuntimeEnv getPluginRuntimeEnv(PluginInfo pluginInfo, Context context) {
        try {
            if (android.text.TextUtils.isEmpty(pluginInfo.localPath)) {
                return new PluginRuntimeEnv(pluginInfo, context.getClassLoader(), context.getResources(),
                        context.getAssets(), context.getTheme());
            }
            return installRunEnv(pluginInfo, context);
        } catch (Exception e) {
            return null;
        }
    }

    /** Readies the React Native host plugin before use: its root class is loaded and initialised. */
    public static void initializeReactPlugin(PluginRuntimeEnv runtimeEnv, PluginInfo pluginInfo) throws ClassNotFoundException {
        Class.forName(pluginInfo.rootFragment, true, runtimeEnv.pluginClassLoader);
    }

    /**
     * Passes the file at localPath through dencryptFile into the plugin_signed dir. That copy then
     * backs both the class loader and the plugin's resources.
     */
    public static PluginRuntimeEnv installRunEnv(PluginInfo pluginInfo,Context context) throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException{
        File outdex = context.getDir("pluginOutDex",0);
        outdex.mkdirs();
        String outDexPath = outdex.getAbsolutePath();
        File signedPluginDir = context.getDir("plugin_signed",0);
        signedPluginDir.mkdirs();
        String signedPluginPath = new File(signedPluginDir, FileUtil.getFileName(pluginInfo.localPath)).getAbsolutePath();
        NativePluginDBUtils.getInstance().dencryptFile(pluginInfo.localPath,signedPluginPath);
        
        // The host class loader is the parent, so classes the host already has resolve to the
        // host's copies.
        DexClassLoader classLoader = new DexClassLoader(signedPluginPath,outDexPath,null,context.getClassLoader());
        AssetManager amp = AssetManager.class.newInstance();
        // addAssetPath is not public API, so it is reached by reflection. Failures surface as the
        // declared reflection exceptions.
        Method method = amp.getClass().getMethod("addAssetPath", String.class);
        method.invoke(amp, signedPluginPath);
        Resources resources = new Resources(amp,context.getResources().getDisplayMetrics(),context.getResources().getConfiguration());
        Resources.Theme theme = resources.newTheme();
        theme.applyStyle(R.style.Theme_Light, true);
        return new PluginRuntimeEnv(pluginInfo,classLoader,resources,amp,theme);
    }
}
