/*
 * Handles a click by hiding the owner's deleteView, then calling toggleMenu on the FloatBallView
 * given to the constructor.
 */
package syderex;

import android.view.View;

public class CloseWindowListener implements View.OnClickListener {
    public final FloatBallView owner;

    @Override
    public void onClick(View view) {
        this.owner.deleteView.setVisibility(View.GONE);
        this.owner.toggleMenu();
    }

    public CloseWindowListener(FloatBallView floatBallView) {
        this.owner = floatBallView;
    }
}
