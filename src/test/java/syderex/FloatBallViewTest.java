/*
 * Drives the float ball with synthetic touch events and accelerometer events, then checks where
 * the ball, its menu, the delete zone, the hide tip and the mask end up. Each test starts a fresh
 * MainActivity through TestHost, which clears the plugin registry and the shake flag. Taps
 * therefore see all four plugins enabled unless a test switches some off. Timed behaviour is
 * checked by idling Robolectric's paused main looper by exact millisecond counts.
 */
package syderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bz.syderex.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The ball on a 320 x 470 px screen at density 1, the host's default. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallViewTest {
    /**
     * Presses at (10,10), moves to (30,30) and then to the target before lifting, so the gesture
     * travels well past a tap and the drop happens at the target.
     */
    private static void drag(FloatBallView ball, float toX, float toY) {
        TestHost.touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        TestHost.touch(ball, MotionEvent.ACTION_MOVE, 30, 30);
        TestHost.touch(ball, MotionEvent.ACTION_MOVE, toX, toY);
        TestHost.touch(ball, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void tapOpensMenuAndMaskAndTapOrMaskClosesThem() {
        FloatBallView ball = TestHost.ball(TestHost.start());

        // A 7 px move between down and up still counts as a tap, and the menu opens with all five
        // rows visible.
        TestHost.touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        TestHost.touch(ball, MotionEvent.ACTION_MOVE, 12, 5);
        TestHost.touch(ball, MotionEvent.ACTION_UP, 12, 5);
        assertEquals(View.VISIBLE, ball.menuView.getVisibility());
        assertEquals(View.VISIBLE, ball.maskView.getVisibility());
        for (int row = 0; row < 5; row++) {
            assertEquals(View.VISIBLE, ball.menuView.getChildAt(row).getVisibility());
        }

        // A second tap closes the menu, nulling menuView, and hides the mask. A tap to reopen
        // followed by a click on the mask closes them the same way.
        TestHost.tap(ball);
        assertNull(ball.menuView);
        assertEquals(View.GONE, ball.maskView.getVisibility());

        TestHost.tap(ball);
        ball.maskView.performClick();
        assertNull(ball.menuView);
        assertEquals(View.GONE, ball.maskView.getVisibility());
    }

    /**
     * Places the ball at (x, y), opens the menu and reads the window position the menu got. It
     * then taps again to close the menu, so the next call starts from a closed menu, and returns
     * the position as "x,y".
     */
    private static String menuAt(FloatBallView ball, int x, int y) {
        ball.layoutParams.x = x;
        ball.layoutParams.y = y;
        TestHost.tap(ball);
        WindowManager.LayoutParams menu = (WindowManager.LayoutParams) ball.menuView.getLayoutParams();
        TestHost.tap(ball);
        return menu.x + "," + menu.y;
    }

    @Test
    public void menuGoesBelowTheBallElseAboveElsePinnedToTheBottom() {
        FloatBallView ball = TestHost.ball(TestHost.start());
        // Four plugin rows make the menu 4 + 4 * 39 + 34 + 20 = 214 px high and it is 140 px wide.
        assertEquals("0,50", menuAt(ball, 0, 0));
        // A ball at y 300 leaves no room for the 214 px menu below it on a 470 px screen, so the
        // menu is expected above it, at 150,66.
        assertEquals("150,66", menuAt(ball, 250, 300));
        // With the menu 214 px high, y 256 is 470 - 214, the spot pinned to the bottom; the test
        // also expects the ball itself to be moved to y 196.
        assertEquals("0,256", menuAt(ball, 0, 230));
        assertEquals(196, ball.layoutParams.y);
    }

    @Test
    public void withOnePluginEnabledTheTapOpensIt() {
        FloatBallView ball = TestHost.ball(TestHost.start());
        // Switching three plugins off leaves only CdxzSdk enabled. With a single plugin the tap
        // opens it directly, as its toast shows, with no menu and no mask.
        SdkRegistry.enabledSdks.put(SdkType.ModSingleSdk, false);
        SdkRegistry.enabledSdks.put(SdkType.ModDirSdk, false);
        SdkRegistry.enabledSdks.put(SdkType.InstructSdk, false);

        TestHost.tap(ball);

        assertEquals("存档下载", ShadowToast.getTextOfLatestToast());
        assertFalse(ball.isMenuShowing);
        assertEquals(View.GONE, ball.maskView.getVisibility());
    }

    @Test
    public void dragMovesTheBallAndShowsTheDeleteZoneFor200Ms() {
        FloatBallView ball = TestHost.ball(TestHost.start());

        TestHost.touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        TestHost.touch(ball, MotionEvent.ACTION_MOVE, 30, 30);
        TestHost.touch(ball, MotionEvent.ACTION_MOVE, 50, 60);

        assertEquals(40, ball.layoutParams.x);
        assertEquals(30, ball.layoutParams.y);
        // The delete zone shows while dragging and is hidden by a step delayed 200 ms: it is still
        // visible after 199 ms of looper time and gone after one more.
        assertEquals(View.VISIBLE, ball.deleteView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(View.VISIBLE, ball.deleteView.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, ball.deleteView.getVisibility());
    }

    @Test
    public void dropInTheBottomBandShowsTheTipFirst() {
        MainActivity activity = TestHost.start();
        FloatBallView ball = TestHost.ball(activity);

        // Dropping at y 450, inside the bottom band, hides the ball. Since no no-tip key is
        // stored, it opens a FloatTipView window instead of the menu.
        drag(ball, 50, 450);

        assertEquals(View.GONE, ball.getVisibility());
        assertNotNull(TestHost.window(activity, FloatTipView.class));
        assertNull(ball.menuView);
    }

    @Test
    public void dropInTheBottomBandWithNoTipKeyHidesTheBall() {
        MainActivity activity = TestHost.start();
        FloatBallView ball = TestHost.ball(activity);
        // A key value of 1 means skip the tip, so a drop in the band hides the ball at once.
        TestHost.noTipKey(activity, 1);

        // A drop at y 420 is still above the band and leaves the ball shown; y 430 falls inside
        // it.
        drag(ball, 50, 420);
        assertEquals(View.VISIBLE, ball.getVisibility());
        drag(ball, 50, 430);

        assertTrue(ball.isHidden);
        assertEquals(View.GONE, ball.getVisibility());
        assertNull(TestHost.window(activity, FloatTipView.class));
    }

    @Test
    public void tapInTheBottomBandDoesNotHideTheBall() {
        FloatBallView ball = TestHost.ball(TestHost.start());
        // Only a drop after a drag hides the ball; a tap with the ball already inside the band
        // opens the menu as usual.
        ball.layoutParams.y = 420;

        TestHost.tap(ball);

        assertFalse(ball.isHidden);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertTrue(ball.isMenuShowing);
    }

    /**
     * Sends one accelerometer reading, with the given y and zero x and z, to every listener
     * registered on ShakeDetector's sensor manager.
     */
    private static void shake(float y) {
        Sensor accelerometer = ShakeDetector.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(ShakeDetector.sensorManager).sendSensorEventToListeners(
                new SensorEvent(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0, new float[]{0, y, 0}));
    }

    /**
     * Hides the ball through the menu's hide row; callers set the no-tip key to 1 first so that no
     * tip window gets in the way.
     */
    private static void hide(FloatBallView ball) {
        TestHost.clickHideRow(ball);
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void shakeShowsTheHiddenBallAtMostOnceIn2Seconds() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The host has no accelerometer by default, so one is added before the activity starts and
        // is there for ShakeDetector to find.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity activity = TestHost.start();
        FloatBallView ball = TestHost.ball(activity);
        TestHost.noTipKey(activity, 1);
        hide(ball);

        // The trigger lies above 19.9, and a negative reading of -20 reaches it.
        shake(19.9f);
        assertEquals(View.GONE, ball.getVisibility());
        shake(-20f);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertFalse(ball.isHidden);

        hide(ball);
        // After a shake that shows the ball, further shakes are ignored for 2 s of looper time. At
        // 1999 ms the ball stays hidden, and at 2000 ms the next shake shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        shake(25f);
        assertEquals(View.GONE, ball.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        shake(25f);
        assertEquals(View.VISIBLE, ball.getVisibility());
    }
}
