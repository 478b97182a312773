/*
 * Drives a floating icon window from raw touch events by reading and mutating the public fields of
 * a FloatManagerIcon, so the listener and the window share all gesture state. DOWN records the
 * start point and clears dragging. MOVE first decides whether the gesture is a drag; once it is,
 * MOVE moves the window and shows a 75dp bottom hint panel that it adds lazily. UP removes that
 * panel and then, depending on where and how the gesture ended, hides the icon, schedules a slide
 * to the edge, or treats the gesture as a tap on the menu. CANCEL only removes the panel.
 */
package syderex;

import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class FloatTouchListener implements View.OnTouchListener {
    public final FloatManagerIcon floatWindow;

    public FloatTouchListener(FloatManagerIcon floatWindow){
        this.floatWindow = floatWindow;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both DOWN and each dragging MOVE refresh lastTouchTime.
                floatWindow.lastTouchTime = System.currentTimeMillis();
                Log.e("syderex","on action_down");
                floatWindow.downPoint.x = motionEvent.getRawX();
                floatWindow.downPoint.y = motionEvent.getRawY();
                // getX/getY are the finger's offset inside the icon; subtracting them later keeps
                // the same point of the icon under the finger, e.g. rawX 300 with touchX 40 puts
                // the window at x 260.
                floatWindow.touchX = Math.abs(motionEvent.getX());
                floatWindow.touchY = Math.abs(motionEvent.getY());
                floatWindow.dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging is never true on the first MOVE after DOWN; the else branch must first
                // measure the distance. While the menu is open, every MOVE falls to the else
                // branch and the window does not move.
                if (floatWindow.dragging && !floatWindow.menuOpen) {
                    floatWindow.layoutParams.x = (int) (motionEvent.getRawX() - floatWindow.touchX);
                    // The window is placed 20dp above the raw finger position minus the touch
                    // offset; at density 2, that is 40px higher.
                    floatWindow.layoutParams.y = (int) (motionEvent.getRawY() - floatWindow.touchY - FloatUtils.dpToPx(20f));
                    floatWindow.lastTouchTime = System.currentTimeMillis();
                    floatWindow.windowManager.updateViewLayout(floatWindow, floatWindow.layoutParams);
                    // The hint panel is created and added once per drag and is removed again on UP
                    // or CANCEL, so panel != null means it is attached to the window manager.
                    if(floatWindow.panel == null){
                        floatWindow.panel = new DragHintView(floatWindow.activity);
                        floatWindow.panel.setId(floatWindow.panel.hashCode());
                        floatWindow.panel.setVisibility(View.GONE);
                        // Full-width, 75dp tall and gravity BOTTOM, so the panel covers the same
                        // band that the UP handler treats as the hide zone.
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(//在这里添加悬浮窗
                                WindowManager.LayoutParams.MATCH_PARENT,
                                FloatUtils.dpToPx(75f),
                                WindowManager.LayoutParams.TYPE_APPLICATION,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                                PixelFormat.RGBA_8888);
                        layoutParams.gravity = Gravity.BOTTOM;
                        floatWindow.windowManager.addView(floatWindow.panel, layoutParams);
                    }
                    floatWindow.panel.setVisibility(View.VISIBLE);
                } else {
                    // Distance is measured from the DOWN point, with each axis truncated to int
                    // before squaring. For example, with touchSlop 16 the threshold is 8px, and a
                    // move of 6px by 8px gives distance 10, so dragging becomes true.
                    PointF upPoint = new PointF(motionEvent.getRawX(), motionEvent.getRawY());
                    int offsetX = (int) Math.abs(floatWindow.downPoint.x - upPoint.x);
                    int offsetY = (int) Math.abs(floatWindow.downPoint.y - upPoint.y);
                    int distance = (int) Math.sqrt(Math.pow(offsetX, 2) + Math.pow(offsetY, 2));
                    floatWindow.dragging = distance >= (floatWindow.touchSlop / 2f);
                }
                // While the menu is closed, any MOVE resets the icon to untranslated and fully
                // opaque.
                if (!floatWindow.menuOpen) {
                    floatWindow.iconView.setTranslationX(0);
                    floatWindow.iconView.setAlpha(1.0f);
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.e("syderex","on action_up");
                // The panel is removed before the hide-zone check, so it never stays attached
                // after a gesture ends.
                if(floatWindow.panel != null){
                    floatWindow.panel.setVisibility(View.GONE);
                    floatWindow.windowManager.removeView(floatWindow.panel);
                    floatWindow.panel = null;
                }
                // The hide zone is tested on the window's y, not on the finger position. With a
                // 2000px screen at density 2, 75dp is 150px, so y must exceed 1850 and the gesture
                // must have been a drag.
                if(floatWindow.layoutParams.y>(FloatUtils.getScreenHeight() - FloatUtils.dpToPx(75f)) && floatWindow.dragging){
                    // The flag is read from the "my_sp" preferences and defaults to 0. When it is
                    // 0, a full-screen FloatDismissView is shown and the icon is set to GONE, but
                    // hidden is only updated once its listener reports restore or dismiss.
                    FloatManagerIcon.hideNotipFlag = FloatUtils.getSharedPrefInt(floatWindow.activity,"HIDENOTIPKEY",0);
                    if(FloatManagerIcon.hideNotipFlag == 0){
                        FloatDismissView floatDismissView = new FloatDismissView(floatWindow.activity);
                        floatDismissView.setListener(new FloatAnimationListener() {
                            @Override
                            public void onRestored() {
                                floatWindow.windowManager.removeView(floatDismissView);
                                floatWindow.setVisibility(View.VISIBLE);
                                floatWindow.hidden = false;
                            }

                            @Override
                            public void onDismissed() {
                                floatWindow.windowManager.removeView(floatDismissView);
                                floatWindow.setVisibility(View.GONE);
                                floatWindow.hidden = true;
                            }
                        });
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(//在这里添加悬浮窗
                                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.TYPE_APPLICATION,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                                PixelFormat.RGBA_8888);
                        layoutParams.gravity = Gravity.CENTER;
                        floatWindow.windowManager.addView(floatDismissView, layoutParams);
                        floatWindow.setVisibility(View.GONE);
                    }else{
                        floatWindow.setVisibility(View.GONE);
                        floatWindow.hidden = true;
                    }
                }else {
                    // Any pending slide task is cancelled first, so at most one slideToEdge is
                    // queued per gesture and it runs hideDelay milliseconds after the last UP.
                    if (floatWindow.hideTask != null) {
                        floatWindow.handler.removeCallbacks(floatWindow.hideTask);
                    }
                    floatWindow.hideTask = new Runnable() {
                        @Override
                        public void run() {

                            FloatManagerIcon.slideToEdge(floatWindow);
                        }
                    };
                    floatWindow.handler.postDelayed(floatWindow.hideTask, floatWindow.hideDelay);
                }
                // A tap is a gesture whose dragging stayed false, either because no MOVE arrived
                // or because none reached half the touch slop. A tap on an open menu closes it and
                // removes and nulls both the menu and mask views; otherwise it calls toggleMenu.
                if (!floatWindow.dragging) {
                    if (floatWindow.menuView != null && floatWindow.menuOpen) {
                        floatWindow.menuOpen = false;
                        floatWindow.maskView.setVisibility(View.GONE);
                        if (floatWindow.menuView != null) {
                            floatWindow.menuView.setVisibility(View.GONE);
                            floatWindow.windowManager.removeView(floatWindow.menuView);
                            floatWindow.menuView = null;
                        }
                        floatWindow.windowManager.removeView(floatWindow.maskView);
                        floatWindow.maskView = null;
                    } else {
                        floatWindow.toggleMenu();
                    }
                }
                break;
            // CANCEL neither schedules a slide nor resets dragging; only the hint panel is
            // removed.
            case MotionEvent.ACTION_CANCEL:
                if(floatWindow.panel != null){
                    floatWindow.panel.setVisibility(View.GONE);
                    floatWindow.windowManager.removeView(floatWindow.panel);
                    floatWindow.panel = null;
                }
                Log.e("syderex","on action_cancel");
                break;
        }
        // Returning true for every action keeps this listener receiving the MOVE and UP events of
        // the gesture.
        return true;
    }
}
