/*
 * Starts a bundled plugin APK by calling a static show method, which it finds by reflection in the
 * plugin's class loader. createPluginInfo names the APK's asset path and package. runPluginEntry
 * reads instruct_game_id from the asset config and passes the activity, APK file, context and that
 * id to the entry. It reports failure when the id is empty or when any reflection step throws.
 */
package syderex;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bz.syderex.FloatManager;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * plugin entry: com.melrevan.up7723.sdk.untransformed.SdkHelper.show(
 Activity activity, File apkFile, Context context, String gameid)
 */
public class InstructSdkPlugin extends PluginLoader {
    public static PluginContext pluginContext;

    @Override
    public boolean runPluginEntry(PluginContext context) {
        try {
            // The context is saved before the entry class is looked up, so it stays set even when
            // a later step fails.
            pluginContext = context;
            Class<?> pluginEntryClass = context.classLoader.loadClass("com.melrevan.up7723.sdk.untransformed.SdkHelper");
            final Method pluginEntryMethod = pluginEntryClass.getMethod("show", Activity.class, File.class, Context.class, String.class);
            if (!Modifier.isStatic(pluginEntryMethod.getModifiers())) {
                throw new UnsupportedOperationException("plugin entry method not static: " + pluginEntryMethod);
            }
            AssetConfig config=new AssetConfig(context.activity.getAssets());
            // If reading the key throws, this empty default stays and the check below returns
            // false.
            String gameId="";
            try {
                gameId=config.config.getString("instruct_game_id");
            } catch ( Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(gameId)){
                return false;
            }
            // load complete, run plugin entry method
            pluginEntryMethod.setAccessible(true);
            pluginEntryMethod.invoke(null, context.activity, context.apkFile,context.context, gameId);
            // Success only means the call returned without throwing; the entry's own return value
            // is ignored.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    public InstructSdkPlugin(Activity activity) {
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
        mPluginInfo.apkPath = "float_plugin_sdks/plugins/com.melrevan.up7723.sdk.untransformed.apk";

        //package name of the apk
        mPluginInfo.packageName = "com.melrevan.up7723.sdk.untransformed";
        return mPluginInfo;
    }
}
