package syderex;

import android.view.View;

/**
 * Click handler on the instruct code row of the owner menu.
 */
public class InstructClickListener implements View.OnClickListener {
    public final FloatMenuView owner;

    @Override
    public void onClick(View view) {
        this.owner.showInstruct();
    }

    public InstructClickListener(FloatMenuView floatMenuView) {
        this.owner = floatMenuView;
    }
}
