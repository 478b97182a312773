package syderex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bz.syderex.FloatManager;

import java.util.LinkedHashMap;

/**
 * 监听加载依赖
 *
 */
public class FloatActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The do/while(false) body runs once; each guard uses break to leave early.
        do {
            if (activity == null) {
                break;
            }
            // These two activities, matched by full class name, never get a ball view and never
            // trigger the plugin loads.
            if (activity.getClass().getName().equals("com.game.realname.sdk.ui.RealNameWebActivity") ||
                    activity.getClass().getName().equals("eagle.simple.sdks.manage.FakeActivity")) {
                break;
            }
            // An activity that already has a view is skipped, so resuming it again neither adds a
            // second ball nor reruns the loads.
            if (null != FloatManager.ballViewWeakHashMap.get(activity)) {
                break;
            }
            FloatBallView view = new FloatBallView(activity);
            // The view is registered before the plugins load, so it stays registered even if a
            // load throws.
            FloatManager.ballViewWeakHashMap.put(activity, view);
            // Load each plugin once; an entry stays FALSE until its load succeeds
            synchronized (SdkRegistry.class) {
                LinkedHashMap<SdkType, Boolean> switches = SdkRegistry.enabledSdks;
                if (!switches.containsKey(SdkType.CdxzSdk)) {
                    switches.put(SdkType.CdxzSdk, Boolean.FALSE);
                }
                if (switches.get(SdkType.CdxzSdk) == Boolean.FALSE) {
                    switches.put(SdkType.CdxzSdk, new ArchiveDownloadPlugin(activity).load());
                }
            }
            // Every read and write of switches holds the SdkRegistry class lock.
            synchronized (SdkRegistry.class) {
                LinkedHashMap<SdkType, Boolean> switches = SdkRegistry.enabledSdks;
                if (!switches.containsKey(SdkType.ModSingleSdk)) {
                    switches.put(SdkType.ModSingleSdk, Boolean.FALSE);
                }
                if (switches.get(SdkType.ModSingleSdk) == Boolean.FALSE) {
                    switches.put(SdkType.ModSingleSdk, new ModSinglePlugin(activity).load());
                }
            }
            synchronized (SdkRegistry.class) {
                LinkedHashMap<SdkType, Boolean> switches = SdkRegistry.enabledSdks;
                if (!switches.containsKey(SdkType.ModDirSdk)) {
                    switches.put(SdkType.ModDirSdk, Boolean.FALSE);
                }
                if (switches.get(SdkType.ModDirSdk) == Boolean.FALSE) {
                    switches.put(SdkType.ModDirSdk, new ModDirPlugin(activity).load());
                }
            }
            synchronized (SdkRegistry.class) {
                LinkedHashMap<SdkType, Boolean> switches = SdkRegistry.enabledSdks;
                if (!switches.containsKey(SdkType.InstructSdk)) {
                    switches.put(SdkType.InstructSdk, Boolean.FALSE);
                }
                if (switches.get(SdkType.InstructSdk) == Boolean.FALSE) {
                    switches.put(SdkType.InstructSdk, new UpSdkPlugin(activity).load());
                }
            }
        } while (false);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
