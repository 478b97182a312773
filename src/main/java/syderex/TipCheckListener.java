package syderex;

import android.content.Context;
import android.view.View;

/**
 * 点击禁用不再显示弹窗监听
 *
 */
public class TipCheckListener implements View.OnClickListener {
    public final FloatTipView config;

    public TipCheckListener(FloatTipView config) {
        this.config = config;
    }

    @Override
    public void onClick(View view) {
        // Nothing is hidden or stored without a listener; the stored flag follows the checkbox: 1
        // when checked, otherwise 0.
        if (null != this.config.listener) {
            this.config.listener.onHide();

            if (this.config.checked) {
                this.config.activity.getSharedPreferences("my_sp", Context.MODE_PRIVATE).edit().putInt("HIDENOTIPKEY", 1).apply();
            } else {
                this.config.activity.getSharedPreferences("my_sp", Context.MODE_PRIVATE).edit().putInt("HIDENOTIPKEY", 0).apply();
            }
        }
    }
}
