/*
 * Points the shared loader at one packaged plugin APK, with no native library or asset extraction.
 * After loading, it calls the plugin's static pluginEntry(HashMap) with the host application, the
 * extracted APK file and a game id read from the host's asset config. The plugin's result decides
 * whether loading succeeded.
 */
package syderex;

import android.app.Activity;
import android.text.TextUtils;

import com.bz.syderex.FloatManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class ModDirPlugin extends PluginLoader {
    public ModDirPlugin(Activity activity) {
        // The host context used to find, extract and store plugin files is FloatManager.context;
        // the activity supplies the application and, later, the assets read for the game id.
        super(activity.getApplication(), FloatManager.context, activity);
    }

    @Override
    public PluginMeta createMeta() {
        PluginMeta meta = new PluginMeta();
        meta.apkPath = "float_plugin_sdks/plugins/com.bz.moddownloaddir.plugin.apk";
        meta.pluginPackage = "com.bz.moddownloaddir.plugin";
        return meta;
    }

    @Override
    public boolean needsNativeLibs() {
        return false;
    }

    @Override
    public boolean needsAssets() {
        return false;
    }

    /**
     * Set at the start of every invokeEntry call, so it keeps the context of the most recent
     * attempt even if that attempt returns false.
     */
    public static PluginContext activeState;

    @Override
    public boolean invokeEntry(PluginContext ctx) {
        try {
            ModDirPlugin.activeState = ctx;
            Class<?> pluginClass = ctx.classLoader.loadClass("com.bz.moddownload.plugin.PluginEntry");
            Method entryMethod = pluginClass.getMethod("pluginEntry", HashMap.class);
            if (Modifier.isStatic(entryMethod.getModifiers())) {

                AssetConfig assetConfig = new AssetConfig(ctx.activity.getAssets());
                // Starts empty, so a failed config read falls through to the empty-id check below
                // and stops the load.
                String gameId = "";
                try {
                    gameId = assetConfig.config.getString("moddir_game_id");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.out.println("gameId: " + gameId);


                if (TextUtils.isEmpty(gameId)) {
                    return false;
                }

                HashMap map = new HashMap();
                map.put("hostApplication", ctx.hostApplication);
                map.put("filePluginApk", ctx.apkFile);
                map.put("gameid", gameId);

                entryMethod.setAccessible(true);
                Object result = entryMethod.invoke(null, map);
                if (null != result) {
                    // This unboxing cast throws ClassCastException if the entry returns a
                    // non-Boolean, and the catch below turns that into false.
                    return (boolean) result;
                }

            } else {
                throw new UnsupportedOperationException("plugin entry method not static: " + entryMethod);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
