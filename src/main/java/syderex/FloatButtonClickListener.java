/*
 * Handles a tap on the menu's hide button. It first closes the menu through the owner's close
 * callback, then reads the HIDENOTIPKEY preference. While that value is 0, it adds a full-screen
 * FloatTipView to the window and leaves it to the tip's listener to bring the ball back or hide
 * it. Otherwise it hides the ball at once.
 */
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
    public final FloatMenuView owner;

    public FloatButtonClickListener(FloatMenuView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // 1 隐藏菜单
        owner.closeCallback.onClose();
        // The preference falls back to 0 when unset, so the tip keeps appearing until a non-zero
        // value is stored.
        if (ResourceUtils.getPrefInt(owner.activity,"HIDENOTIPKEY",0) == 0){
            //  检查是否需要展示隐藏提示
            final FloatTipView tipView = new FloatTipView(this.owner.activity);
            // Both callbacks remove the overlay through owner.windowManager, which is assigned
            // below before addView.
            tipView.setListener(new MenuVisibilityListener() {
                // Undoes the hide: besides restoring the ball it also makes the owner view visible
                // again, which onHide does not do.
                @Override
                public void onShow() {
                    // 移除tipView
                    owner.windowManager.removeView(tipView);
                    // 恢复ball
                    owner.ballListener.onShow();
                    // 重开按钮
                    owner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onHide() {
                    // 移除tipView
                    owner.windowManager.removeView(tipView);
                    // 隐藏悬浮球
                    owner.ballListener.onHide();
                }
            });
            // Stored on the owner, replacing its previous manager and params, so the callbacks
            // above remove the tip through the same manager that adds it.
            owner.windowManager = (WindowManager) owner.activity.getSystemService(Context.WINDOW_SERVICE);
            // A full-screen application window that does not take key focus;
            // FLAG_TRANSLUCENT_STATUS lets it draw beneath the status bar.
            owner.layoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.OPAQUE);
            owner.layoutParams.gravity = Gravity.CENTER;
            // 执行ADD
            owner.windowManager.addView(tipView,owner.layoutParams);
        } else {
            // 隐藏悬浮球
            owner.ballListener.onHide();
        }

    }
}
