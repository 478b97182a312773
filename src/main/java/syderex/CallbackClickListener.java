/*
 * Forwards each click to the tip view's listener by calling its onShow callback.
 */
package syderex;

import android.view.View;

/**
 * 唤起弹窗点击监听
 *
 */
public class CallbackClickListener implements View.OnClickListener {
    public final FloatTipView tipView;

    public CallbackClickListener(FloatTipView tipView) {
        this.tipView = tipView;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, so a null listener simply makes the click do
        // nothing.
        if (null != this.tipView.listener) {
            this.tipView.listener.onShow();
        }
    }
}
