package com.bz.syderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import syderex.FloatBallView;
import syderex.SdkRegistry;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void clearRegistry() {
        SdkRegistry.enabledSdks.clear();
    }

    @Test
    public void startLeavesOneBallInTheWindowManager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(1, FloatManager.ballViewWeakHashMap.size());
        FloatBallView ball = FloatManager.ballViewWeakHashMap.get(activity);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        assertTrue(windows.getViews().contains(ball));
    }
}
