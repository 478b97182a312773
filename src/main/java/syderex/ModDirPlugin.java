package syderex;

import android.app.Activity;
import android.text.TextUtils;

import com.bz.syderex.FloatManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class ModDirPlugin extends PluginLoader {
    public ModDirPlugin(Activity activity) {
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

    public static PluginContext activeState;

    @Override
    public boolean invokeEntry(PluginContext ctx) {
        try {
            ModDirPlugin.activeState = ctx;
            Class<?> pluginClass = ctx.classLoader.loadClass("com.bz.moddownload.plugin.PluginEntry");
            Method pluginEntryM = pluginClass.getMethod("pluginEntry", HashMap.class);
            if (Modifier.isStatic(pluginEntryM.getModifiers())) {

                AssetConfig acfg = new AssetConfig(ctx.activity.getAssets());
                String gameid = "";
                try {
                    gameid = acfg.config.getString("moddir_game_id");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.out.println("gameId: " + gameid);


                if (TextUtils.isEmpty(gameid)) {
                    return false;
                }

                HashMap map = new HashMap();
                map.put("hostApplication", ctx.hostApplication);
                map.put("filePluginApk", ctx.apkFile);
                map.put("gameid", gameid);

                pluginEntryM.setAccessible(true);
                Object res = pluginEntryM.invoke(null, map);
                if (null != res) {
                    return (boolean) res;
                }

            } else {
                throw new UnsupportedOperationException("plugin entry method not static: " + pluginEntryM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
