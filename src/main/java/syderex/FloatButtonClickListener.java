package syderex;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Closes the menu, then shows the tip overlay, or hides the ball when HIDENOTIPKEY is non-zero.
 */
public class FloatButtonClickListener implements View.OnClickListener {
    public final FloatMenuView state;

    public FloatButtonClickListener(FloatMenuView state) {
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        // 1 隐藏菜单
        state.holder.onClose();
        // An unset key reads as 0, so the tip shows until a non-zero value is stored.
        if (ResourceUtils.getPrefInt(state.activity,"HIDENOTIPKEY",0) == 0){
            //  检查是否需要展示隐藏提示
            final FloatTipView tipView = new FloatTipView(this.state.activity);
            // Both callbacks remove the overlay through state.windowManager, which is assigned
            // below before addView.
            tipView.setListener(new MenuVisibilityListener() {
                @Override
                public void onShow() {
                    // 移除tipView
                    state.windowManager.removeView(tipView);
                    // 恢复ball
                    state.tipListener.onShow();
                    // 重开按钮
                    state.setVisibility(View.VISIBLE);
                }

                @Override
                public void onHide() {
                    // 移除tipView
                    state.windowManager.removeView(tipView);
                    // 隐藏悬浮球
                    state.tipListener.onHide();
                }
            });
            state.windowManager = (WindowManager) state.activity.getSystemService(Context.WINDOW_SERVICE);
            // TYPE_APPLICATION ties the full-screen window to the activity; FLAG_NOT_FOCUSABLE
            // leaves key focus with the activity beneath.
            state.layoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.OPAQUE);
            state.layoutParams.gravity = Gravity.CENTER;
            // 执行ADD
            state.windowManager.addView(tipView,state.layoutParams);
        } else {
            // 隐藏悬浮球
            state.tipListener.onHide();
        }

    }
}
