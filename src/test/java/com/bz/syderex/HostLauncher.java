package com.bz.syderex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.Activity;
import android.view.View;

import syderex.SdkRegistry;

/**
 * The start, not a test: Robolectric is the Android host here. It starts MainActivity as a launcher
 * would and prints what the host then shows. Run it with: mvn -q test -Dtest=HostLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class HostLauncher {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        // androidx.test's lifecycle monitor is on the test class path only at run time.
        Object monitor = Class.forName("androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry")
                .getMethod("getInstance").invoke(null);
        System.out.println("MainActivity: " + monitor.getClass()
                .getMethod("getLifecycleStageOf", Activity.class).invoke(monitor, activity));
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View window : windows.getViews()) {
            System.out.println("window: " + window.getClass().getName());
        }
        System.out.println("SdkRegistry.enabledSdks: " + SdkRegistry.enabledSdks);
    }
}
