/*
 * Names a bundled plugin APK and starts it through reflection. runPluginEntry stores the
 * PluginContext statically and resolves a static pluginEntry(HashMap) method in the loaded class.
 * It reads the game id from AssetConfig, then passes the host application, APK file and game id to
 * that method. Any failure along the way yields false.
 */
package syderex;

import android.app.Activity;
import android.text.TextUtils;

import com.bz.syderex.FloatManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class ModDownloadCustomPlugin extends PluginLoader {
    public static PluginContext pluginContext;

    @Override
    public boolean runPluginEntry(PluginContext pcx) {
        try {
            ModDownloadCustomPlugin.pluginContext = pcx;

            Class<?> cls = pcx.classLoader.loadClass("com.bz.moddownload.plugin.PluginEntry");
            Method pluginEntry = cls.getMethod("pluginEntry", HashMap.class);

            // invoke(null, ...) below needs a static method, so an instance method is rejected
            // here and the catch turns that into false.
            if (Modifier.isStatic(pluginEntry.getModifiers()) == false) {
                throw new UnsupportedOperationException("plugin entry method not static: " + pluginEntry);
            }

            String gameid = "";
            AssetConfig assetConfig = new AssetConfig(pcx.activity.getAssets());
            try {
                // A null config throws NullPointerException here, which is caught, so gameid stays
                // empty.
                gameid = assetConfig.config.getString("mod_custom_game_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("gameId: " + gameid);
            // Without a game id the plugin entry is never invoked.
            if (TextUtils.isEmpty(gameid) == true) {
                return false;
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("hostApplication", pcx.application);
            params.put("filePluginApk", pcx.apkFile);
            params.put("gameid", gameid);

            pluginEntry.setAccessible(true);
            Object value = pluginEntry.invoke(null, params);
            if (value != null) {
                // A non-boolean result throws ClassCastException, which is caught below; a null
                // result falls through to false.
                return (boolean) value;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }

    public ModDownloadCustomPlugin(Activity activity) {
        super(activity.getApplication(), FloatManager.appContext, activity);
    }

    @Override
    public boolean shouldCopyNativeLibs() {
        return false;
    }

    @Override
    public boolean shouldCopyAssets() {
        return false;
    }

    @Override
    public PluginInfo createPluginInfo() {
        final PluginInfo pi = new PluginInfo();
        pi.apkPath = "float_plugin_sdks/plugins/com.bz.moddownloadcustom.plugin.apk";
        pi.packageName = "com.bz.moddownloadcustom.plugin";
        return pi;
    }
}
