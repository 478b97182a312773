package syderex;

import android.view.View;

/**
 * Click handler on the mod single row of the owner menu.
 */
public class ModSingleClickListener implements View.OnClickListener {
    public final FloatMenuView owner;

    @Override
    public void onClick(View view) {
        this.owner.showModSingle();
    }

    public ModSingleClickListener(FloatMenuView floatMenuView) {
        this.owner = floatMenuView;
    }
}
