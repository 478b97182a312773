package syderex;

import android.view.View;

/**
 * 唤起弹窗点击监听
 *
 */
public class CallbackClickListener implements View.OnClickListener {
    public final FloatTipView config;

    public CallbackClickListener(FloatTipView config) {
        this.config = config;
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing until a listener is set on the tip view.
        if (null != this.config.listener) {
            this.config.listener.onShow();
        }
    }
}
