package syderex;

import android.view.View;

/**
 * Click handler on the archive row of the owner menu.
 */
public class ArchiveClickListener implements View.OnClickListener {
    public final FloatMenuView owner;

    @Override
    public void onClick(View view) {
        this.owner.showArchive();
    }

    public ArchiveClickListener(FloatMenuView floatMenuView) {
        this.owner = floatMenuView;
    }
}
