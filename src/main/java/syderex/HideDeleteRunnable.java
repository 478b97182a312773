/*
 * Hides the ball's delete zone when run; FloatBallView posts one 200 ms after each drag move.
 */
package syderex;

import android.view.View;

public class HideDeleteRunnable implements Runnable {
    public final FloatBallView floatView;

    public HideDeleteRunnable(FloatBallView floatBallView) {
        this.floatView = floatBallView;
    }

    @Override
    public void run() {
        this.floatView.deleteView.setVisibility(View.GONE);
    }
}
