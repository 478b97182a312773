/*
 * Attaches one FloatManagerIcon to each resumed activity and, when the first icon is created,
 * loads the five bundled SDK plugins in a fixed order. Icons are kept in
 * FloatManager.activityIcons, and load results go to SdkRegistry.enabledSdks. Two named activity
 * classes are skipped and get no icon. The other lifecycle callbacks do nothing.
 */
package syderex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.bz.syderex.FloatManager;

import java.util.LinkedHashMap;

public class FloatLifecycleCallbacks implements Application.ActivityLifecycleCallbacks{
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity == null) {
            return;
        }
        // The match is on the exact class name, so subclasses of these activities still get an
        // icon.
        String currentName= activity.getClass().getName();
        if (currentName.equals("com.game.realname.sdk.ui.RealNameWebActivity")|| currentName.equals("eagle.simple.sdks.manage.FakeActivity")){
            return;
        }

        // 检查是否已存在 Activity 的 FloatManagerIcon
        FloatManagerIcon existing = FloatManager.activityIcons.get(activity);
        // An activity that already holds an icon returns here, so resuming it again adds no second
        // icon.
        if (existing != null) {
            return;
        }

        // 创建并存储新的浮动图标
        FloatManagerIcon floatManagerIcon = new FloatManagerIcon(activity);
        // The icon is stored before plugin loading starts, so it is kept even if a later step
        // throws.
        FloatManager.activityIcons.put(activity, floatManagerIcon);
        //执行插件
        Log.e("syderex", "doLoad");
        if (!PluginLoadState.loaded) {
            // The flag is set before loading, so the plugins are tried on one resume only; a
            // plugin that fails stays FALSE and is not retried.
            PluginLoadState.loaded = true;
            LinkedHashMap<SdkType, Boolean> enabledSdks = SdkRegistry.enabledSdks;
            // 按顺序加载尚未成功加载的插件
            synchronized (SdkRegistry.class) {
                if (!enabledSdks.containsKey(SdkType.CdxzSdk)) {
                    enabledSdks.put(SdkType.CdxzSdk, Boolean.FALSE);
                }
                if (enabledSdks.get(SdkType.CdxzSdk) == Boolean.FALSE) {
                    // load()'s boolean is boxed to the canonical Boolean.TRUE or Boolean.FALSE,
                    // which keeps the == FALSE test valid.
                    enabledSdks.put(SdkType.CdxzSdk, new CdxzSdkPlugin(activity).load());
                }
            }
            synchronized (SdkRegistry.class) {
                if (!enabledSdks.containsKey(SdkType.ModSingleSdk)) {
                    enabledSdks.put(SdkType.ModSingleSdk, Boolean.FALSE);
                }
                if (enabledSdks.get(SdkType.ModSingleSdk) == Boolean.FALSE) {
                    enabledSdks.put(SdkType.ModSingleSdk, new ModSingleSdkPlugin(activity).load());
                }
            }
            synchronized (SdkRegistry.class) {
                if (!enabledSdks.containsKey(SdkType.ModDirSdk)) {
                    enabledSdks.put(SdkType.ModDirSdk, Boolean.FALSE);
                }
                if (enabledSdks.get(SdkType.ModDirSdk) == Boolean.FALSE) {
                    enabledSdks.put(SdkType.ModDirSdk, new ModDirSdkPlugin(activity).load());
                }
            }
            synchronized (SdkRegistry.class) {
                if (!enabledSdks.containsKey(SdkType.InstructSdk)) {
                    enabledSdks.put(SdkType.InstructSdk, Boolean.FALSE);
                }
                if (enabledSdks.get(SdkType.InstructSdk) == Boolean.FALSE) {
                    enabledSdks.put(SdkType.InstructSdk, new InstructSdkPlugin(activity).load());
                }
            }
            synchronized (SdkRegistry.class) {
                if (!enabledSdks.containsKey(SdkType.ModCustomPathSdk)) {
                    enabledSdks.put(SdkType.ModCustomPathSdk, Boolean.FALSE);
                }
                if (enabledSdks.get(SdkType.ModCustomPathSdk) == Boolean.FALSE) {
                    enabledSdks.put(SdkType.ModCustomPathSdk, new ModCustomPathSdkPlugin(activity).load());
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
