/*
 * Checks, with Robolectric as the Android host, how many float balls the activity lifecycle leaves
 * behind. Each activity is expected to get one ball in FloatManager's weak map and one in the
 * window manager, and the two activities of other SDKs get none. The @Before step empties
 * SdkRegistry.enabledSdks, which is static, so no test sees plugin state left over from an earlier
 * one.
 */
package com.bz.syderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.game.realname.sdk.ui.RealNameWebActivity;

import eagle.simple.sdks.manage.FakeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import syderex.FloatBallView;
import syderex.SdkRegistry;
import syderex.TestHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void clearRegistry() {
        SdkRegistry.enabledSdks.clear();
    }

    /**
     * Counts the FloatBallView windows in the shadow window manager's list seen from this
     * activity; a view that is not a ball adds 0.
     */
    private static int ballWindows(Activity activity) {
        int balls = 0;
        for (View view : TestHost.windows(activity)) {
            balls += view instanceof FloatBallView ? 1 : 0;
        }
        return balls;
    }

    @Test
    public void startLeavesOneBallInTheWindowManager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(1, FloatManager.ballViewWeakHashMap.size());
        FloatBallView ball = FloatManager.ballViewWeakHashMap.get(activity);
        assertTrue(TestHost.windows(activity).contains(ball));
    }

    @Test
    public void eachActivityGetsOneBallExceptTheSkippedOnes() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        FloatBallView ball = FloatManager.ballViewWeakHashMap.get(main.get());
        // Pausing and resuming must reuse the same ball and must not add a second window, so both
        // the map entry and the window count stay at one.
        main.pause().resume();
        assertSame(ball, FloatManager.ballViewWeakHashMap.get(main.get()));
        assertEquals(1, ballWindows(main.get()));

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotNull(FloatManager.ballViewWeakHashMap.get(other));
        // These two activities carry the class names FloatActivityCallbacks skips, so they add no
        // map entry. The map keeps only the main and the plain activity, and the window list seen
        // from the plain activity holds both balls.
        Robolectric.buildActivity(RealNameWebActivity.class).setup();
        Robolectric.buildActivity(FakeActivity.class).setup();
        assertEquals(2, FloatManager.ballViewWeakHashMap.size());
        assertEquals(2, ballWindows(other));
    }
}
