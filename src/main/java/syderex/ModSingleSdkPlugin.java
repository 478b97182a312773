/*
 * Starts a bundled plugin APK through a static pluginEntry(HashMap) method, which it finds by
 * reflection in the plugin's class loader. The entry class name is the same as ModDirSdkPlugin's,
 * but the APK asset, the package and the config key modsinle_game_id are different. An empty id
 * stops with false. Otherwise the host application, APK file and id go into a map under the keys
 * hostApplication, filePluginApk and gameid. The result is the entry's Boolean return, or false
 * when that is null or any exception is thrown.
 */
package syderex;

import android.app.Activity;
import android.text.TextUtils;

import com.bz.syderex.FloatManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * mod下载
 *
 * plugin entry: com.bz.moddownload.plugin.PluginEntry.pluginEntry(
 HashMap<String, Object> map )
 */
public class ModSingleSdkPlugin extends PluginLoader {
    public static PluginContext pluginContext;

    @Override
    public boolean runPluginEntry(PluginContext context) {
        try {
            // The context is saved before the lookup, so it stays set even when a later step
            // fails.
            pluginContext = context;
            final Class<?> pluginEntryClass = context.classLoader.loadClass("com.bz.moddownload.plugin.PluginEntry");
            final Method pluginEntryMethod = pluginEntryClass.getMethod("pluginEntry", HashMap.class);
            if (!Modifier.isStatic(pluginEntryMethod.getModifiers())) {
                throw new UnsupportedOperationException("plugin entry method not static: " + pluginEntryMethod);
            }
            AssetConfig config=new AssetConfig(context.activity.getAssets());
            // If reading the key throws, this stays empty and the check below returns false.
            String gameId="";
            try {
                gameId=config.config.getString("modsinle_game_id");
            } catch ( Exception e) {
                e.printStackTrace();
            }
            System.out.println("gameId: "+gameId);
            if (TextUtils.isEmpty(gameId)){
                return false;
            }
            boolean result = false;

            // load complete, run plugin entry method
            HashMap<String, Object> map = new HashMap<>();
            map.put("hostApplication", context.application);
            map.put("filePluginApk", context.apkFile);
            map.put("gameid",gameId);
            pluginEntryMethod.setAccessible(true);
            final Object entryResult = pluginEntryMethod.invoke(null, map);
            // plugin entry method may not return a value
            if (entryResult != null) {
                // A non-Boolean return throws ClassCastException, which the catch below turns into
                // false.
                result = (Boolean) entryResult;
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public ModSingleSdkPlugin(Activity activity) {
        super(activity.getApplication(), FloatManager.pluginName, activity);
    }
    @Override
    public boolean isOptional() {
        return false;
    }

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public PluginInfo createPluginInfo() {
        final PluginInfo mPluginInfo=new PluginInfo();
        //asset path to the plugin apk
        mPluginInfo.apkPath = "float_plugin_sdks/plugins/com.bz.moddownloadsingle.plugin.apk";

        //package name of the apk
        mPluginInfo.packageName = "com.bz.moddownloadsingle.plugin";
        return mPluginInfo;
    }
}
