/*
 * On click, hides the tip through its listener, then saves the tip view's checked state to shared
 * preferences.
 */
package syderex;

import android.content.Context;
import android.view.View;

/**
 * 点击禁用不再显示弹窗监听
 *
 */
public class TipCheckListener implements View.OnClickListener {
    public final FloatTipView tipView;

    public TipCheckListener(FloatTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, the click neither hides the tip nor saves anything.
        if (null != this.tipView.listener) {
            this.tipView.listener.onHide();

            // Checked stores 1 and unchecked stores 0 under the same key, so each click overwrites
            // the earlier value.
            if (this.tipView.checked) {
                this.tipView.activity.getSharedPreferences("my_sp", Context.MODE_PRIVATE).edit().putInt("HIDENOTIPKEY", 1).apply();
            } else {
                this.tipView.activity.getSharedPreferences("my_sp", Context.MODE_PRIVATE).edit().putInt("HIDENOTIPKEY", 0).apply();
            }
        }
    }
}
