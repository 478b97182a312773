/*
 * Supplies PluginLoader with the APK path and package of an archive-download plugin that reports
 * needing neither native libraries nor assets. invokeEntry starts the plugin: it publishes the
 * host context in the static host field and reads a game id from extend_info.json. It then calls
 * the plugin's static pluginEntry with a map of host objects. Any missing piece or exception makes
 * it return false.
 */
package syderex;

import android.app.Activity;
import android.text.TextUtils;

import com.bz.syderex.FloatManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class ArchiveDownloadPlugin extends PluginLoader {

    public static PluginContext host = null;

    public ArchiveDownloadPlugin(Activity activity) {
        // Whatever FloatManager.context holds at construction time is passed as the loader's
        // second argument.
        super(
                activity.getApplication(),
                FloatManager.context,
                activity
        );
    }

    @Override
    public boolean needsNativeLibs() {
        return false;
    }

    @Override
    public boolean needsAssets() {
        return false;
    }

    @Override
    public PluginMeta createMeta(){
        PluginMeta meta = new PluginMeta();
        meta.apkPath = "float_plugin_sdks/plugins/com.bz.archivedownload.plugin.apk";
        meta.pluginPackage = "com.bz.archivedownload.plugin";

        return meta;
    }

    @Override
    public boolean invokeEntry(PluginContext hostContext) {

        boolean invokeResult = false;

        try {

            // Set before the class lookup, so host stays set even when loading or the call later
            // fails.
            ArchiveDownloadPlugin.host = hostContext;

            Class<?> clazz = hostContext.classLoader.loadClass("com.bz.archivedownload.plugin.PluginEntry");
            // getMethod finds only a public method taking exactly a HashMap; a missing one throws
            // NoSuchMethodException, caught below as false.
            Method method = clazz.getMethod("pluginEntry", HashMap.class);

            if (!Modifier.isStatic(method.getModifiers())) {
                throw new UnsupportedOperationException("plugin entry method not static: " + method);
            }


            ExtendInfoLoader extendInfoLoader = new ExtendInfoLoader(hostContext.activity.getAssets());

            String gameId = "";
            try {
                // If the asset failed to load, json is null, and the resulting
                // NullPointerException, like a missing key, leaves gameId empty so the method
                // returns false.
                gameId = extendInfoLoader.json.getString("cdxz_game_id");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(gameId)){
                System.out.println("查找调用插件gameid: 失败");
                return invokeResult;
            }

            System.out.println("插件gameId: "+gameId);


            // The plugin receives exactly these three keys; the raw HashMap lets values of
            // different types share one map.
            HashMap parameters = new HashMap();
            parameters.put("hostApplication", hostContext.hostApplication);
            parameters.put("filePluginApk", hostContext.apkFile);
            parameters.put("gameid", gameId);

            method.setAccessible(true);

            Object invokeResultObj = method.invoke(null, parameters);
            if (invokeResultObj != null) {
                // A null return keeps false; a non-Boolean return fails the unboxing cast and ends
                // in the catch as false.
                invokeResult = (boolean) invokeResultObj;
            }


        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("插件Exception: " + e.toString());
        }

        return invokeResult;
    }

}
