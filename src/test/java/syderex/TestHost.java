/*
 * Helpers the tests share to start the host and reach what it shows. start resets the static
 * plugin registry and the shake flag, which both survive between tests, and then builds
 * MainActivity through its full setup. The other helpers look balls up in FloatManager's weak map,
 * send synthetic touches and write the HIDENOTIPKEY preference. They also search the shadow window
 * manager's views and a view tree for a given type or text.
 */
package syderex;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bz.syderex.FloatManager;
import com.bz.syderex.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** Test helper: starts the demo host and finds what it shows. */
public final class TestHost {
    static MainActivity start() {
        SdkRegistry.enabledSdks.clear();
        ShakeDetector.triggered = false;
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static FloatBallView ball(Activity activity) {
        return FloatManager.ballViewWeakHashMap.get(activity);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and the event is recycled after dispatch
        // because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(FloatBallView ball) {
        // Down and up at the same point with no move, so the ball treats the gesture as a tap.
        touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball, MotionEvent.ACTION_UP, 5, 5);
    }

    static void noTipKey(Activity activity, int value) {
        // commit writes synchronously before it returns, so the value is stored before the next
        // click reads it.
        activity.getSharedPreferences("my_sp", 0).edit().putInt("HIDENOTIPKEY", value).commit();
    }

    static void clickHideRow(FloatBallView ball) {
        tap(ball);
        // Child 4 is the fifth row, the hide row after the four plugin rows; it exists only while
        // the menu opened by the tap is showing.
        ball.menuView.getChildAt(4).performClick();
    }

    public static List<View> windows(Activity activity) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        return windowManager.getViews();
    }

    /**
     * Returns the first window of the given type, or null when there is none.
     */
    static <T extends View> T window(Activity activity, Class<T> type) {
        for (View view : windows(activity)) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView whose text equals the string; contentEquals
     * compares against any CharSequence, including a spanned one.
     */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
