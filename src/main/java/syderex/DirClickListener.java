package syderex;

import android.view.View;

/**
 * Click handler on the mod directory row of the owner menu.
 */
public class DirClickListener implements View.OnClickListener {
    public final FloatMenuView owner;

    @Override
    public void onClick(View view) {
        this.owner.showModDir();
    }

    public DirClickListener(FloatMenuView floatMenuView) {
        this.owner = floatMenuView;
    }
}
