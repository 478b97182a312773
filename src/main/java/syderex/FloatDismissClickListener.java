/*
 * Forwards clicks to the owner FloatTipView's listener by calling its onShow, and does nothing
 * when no listener is set.
 */
package syderex;

import android.view.View;

public class FloatDismissClickListener implements View.OnClickListener {
    public final FloatTipView owner;

    public FloatDismissClickListener(FloatTipView dismissView) {
        this.owner = dismissView;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onShow(); // 回调点击事件
        }
    }
}
