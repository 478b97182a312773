/*
 * Checks the float ball's menu rows: each of the four plugin rows opens its plugin and closes the
 * menu, and the fifth row hides the ball. The hide goes through a FloatTipView unless the
 * HIDENOTIPKEY preference already says to skip it. The tip's tick state is read from the pixel
 * colour at (24, 24) of its left compound drawable. The stored key is read back through
 * ResourceUtils, with -1 as the value when it is missing.
 */
package syderex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.bz.syderex.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuViewTest {
    private MainActivity activity;
    private FloatBallView ball;

    /**
     * Stores the no-tip key after the activity has started, so the value is already in the
     * preference when the hide row is clicked.
     */
    private void start(int noTipKey) {
        activity = TestHost.start();
        ball = TestHost.ball(activity);
        TestHost.noTipKey(activity, noTipKey);
    }

    private FloatTipView clickHideRow() {
        TestHost.clickHideRow(ball);
        return TestHost.window(activity, FloatTipView.class);
    }

    private int noTipKey() {
        return ResourceUtils.getPrefInt(activity, "HIDENOTIPKEY", -1);
    }

    @Test
    public void eachPluginRowShowsItsPlugin() {
        start(0);
        // Rows 0 and 1 are the two mod plugins, which show the same toast. Row 2 is the archive
        // plugin, and the row 3 toast carries the game id the instruct plugin was given.
        String[] shown = {"模组下载", "模组下载", "存档下载", "指令码 10002"};
        for (int row = 0; row < 4; row++) {
            TestHost.tap(ball);
            ball.menuView.getChildAt(row).performClick();
            assertEquals(shown[row], ShadowToast.getTextOfLatestToast());
            assertNull(ball.menuView);
        }
        assertEquals(4, ShadowToast.shownToastCount());
    }

    private static int tickColour(TextView noTip) {
        return ((BitmapDrawable) noTip.getCompoundDrawables()[0]).getBitmap().getPixel(24, 24);
    }

    @Test
    public void confirmHidesTheBallAndStoresTheTick() {
        start(0);
        FloatTipView tip = clickHideRow();
        TextView noTip = TestHost.text(tip, "不再提示");
        // Grey 0xFFD0D0D0 is the unticked look and green 0xFF23BA6F the ticked one; each click
        // flips it.
        assertEquals(0xFFD0D0D0, tickColour(noTip));
        noTip.performClick();
        assertEquals(0xFF23BA6F, tickColour(noTip));

        TestHost.text(tip, "确认隐藏").performClick();

        assertTrue(ball.isHidden);
        assertEquals(View.GONE, ball.getVisibility());
        // Confirming with the tick set stores 1, which later hide actions read as skip the tip.
        assertEquals(1, noTipKey());
        assertNull(TestHost.window(activity, FloatTipView.class));
    }

    @Test
    public void confirmWithoutTheTickStoresZero() {
        start(0);
        FloatTipView tip = clickHideRow();
        TextView noTip = TestHost.text(tip, "不再提示");
        noTip.performClick();
        // Two clicks toggle the tick back off, so confirming still hides the ball but keeps 0 in
        // the key.
        noTip.performClick();
        assertEquals(0xFFD0D0D0, tickColour(noTip));

        TestHost.text(tip, "确认隐藏").performClick();

        assertTrue(ball.isHidden);
        assertEquals(0, noTipKey());
    }

    @Test
    public void continueKeepsTheBall() {
        start(0);
        // Continue closes the tip without hiding the ball and leaves the key at the 0 the test
        // stored.
        TestHost.text(clickHideRow(), "继续展示").performClick();

        assertFalse(ball.isHidden);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertNull(TestHost.window(activity, FloatTipView.class));
        assertEquals(0, noTipKey());
    }

    @Test
    public void withTheNoTipKeySetTheHideRowHidesWithoutTip() {
        start(1);

        // With key 1 no tip window is added, and the ball hides straight away.
        assertNull(clickHideRow());
        assertTrue(ball.isHidden);
        assertEquals(View.GONE, ball.getVisibility());
    }
}
