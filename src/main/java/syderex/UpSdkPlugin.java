/*
 * Supplies PluginLoader with the APK path and package of an SDK plugin that reports needing no
 * native libraries or assets. invokeEntry starts the plugin by calling its public static
 * show(Activity, File, Context, String). The game id comes from the instruct_game_id key of
 * extend_info.json. Without it nothing is shown and false is returned.
 */
package syderex;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bz.syderex.FloatManager;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class UpSdkPlugin extends PluginLoader {

    public static PluginContext host = null;

    public UpSdkPlugin(Activity activity) {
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
        meta.apkPath = "float_plugin_sdks/plugins/com.melrevan.up7723.sdk.untransformed.apk";
        meta.pluginPackage = "com.melrevan.up7723.sdk.untransformed";

        return meta;
    }

    @Override
    public boolean invokeEntry(PluginContext hostContext) {

        boolean invokeResult = false;
        try {
            // Published before the class lookup, so host stays set even if the later steps fail.
            UpSdkPlugin.host = hostContext;

            Class<?> clazz = hostContext.classLoader.loadClass("com.melrevan.up7723.sdk.untransformed.SdkHelper");
            // A missing or non-public show with this exact signature throws NoSuchMethodException,
            // which the outer catch turns into false.
            Method method = clazz.getMethod("show", Activity.class, File.class , Context.class, String.class);

            if (!Modifier.isStatic(method.getModifiers())) {
                throw new UnsupportedOperationException("plugin entry method not static: " + method);
            }

            ExtendInfoLoader extendInfoLoader = new ExtendInfoLoader(hostContext.activity.getAssets());

            String gameId = "";
            try {
                // A null json from a failed asset load throws here and is caught, leaving gameId
                // empty.
                gameId = extendInfoLoader.json.getString("instruct_game_id");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(gameId)){
                return false;
            }

            method.setAccessible(true);

            // showContext, not the activity, fills the Context parameter.
            method.invoke(null, hostContext.activity, hostContext.apkFile, hostContext.showContext, gameId);

            // Success means only that show returned without throwing; its return value is ignored.
            invokeResult = true;

        } catch (Exception e) {
            e.printStackTrace();
            invokeResult = false;
        }

        return invokeResult;
    }

}
