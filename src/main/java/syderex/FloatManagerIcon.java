/*
 * Shows a draggable 40dp launcher icon as an application window over the given activity and drives
 * a pop-up function menu from it. The constructor adds the window, starts the auto-hide delay on
 * the UI handler, registers a shake listener through the static SensorControl fields, and starts a
 * one-second timer that removes the drag hint panel once touches stop. toggleMenu builds and
 * positions the FloatMenuView window on first use, opens the single enabled function directly, or
 * otherwise shows the menu above a full-screen transparent mask that closes it on an outside tap.
 * menuOpen is shared by toggleMenu, the menu callbacks and slideToEdge, which only snaps the icon
 * to the left edge while the menu is closed.
 */
package syderex;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FloatManagerIcon extends RelativeLayout {


    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public ImageView iconView;
    public float touchX, touchY;
    public PointF downPoint;
    /**
     * Scaled touch slop in pixels for this display, read once in the constructor.
     */
    public float touchSlop;
    public boolean isHidden;
    public View maskView;


    /**
     * Static, so every new icon overwrites it from the private preferences and all instances see
     * the same value.
     */
    public static int hideNotipFlag;
    public FloatMenuView menuView = null;
    public boolean menuDismissed = false;

    /**
     * True only between toggleMenu's open branch and one of the close paths; slideToEdge reads it
     * to defer its animation.
     */
    public boolean menuOpen = false;

    /**
     * Volatile so that a write from any thread is seen by the panel check the timer posts to the
     * UI thread.
     */
    public volatile long lastTouchTime = 0;



    public Activity activity;

    /**
     * Bound to the Looper of the constructing thread, so the constructor must run on a thread with
     * a Looper; the hide task and the timer's checks both run there.
     */
    public final Handler handler = new Handler();
    public Runnable hideTask;
    // 可配置变量：自动隐藏延迟时间（毫秒）
    public long hideDelay = 3000;
    public DragHintView panel;
    public Timer timer;


    public FloatManagerIcon(Activity activity) {
        super(activity);

        Log.e("syderex ","gameActivhty "+activity.getClass().getName());
        Log.e("syderex"," create FloatManagerIcon");
        this.activity = activity;
        // Reads HIDENOTIPKEY from the private my_sp preferences, falling back to 0 when it was
        // never stored.
        hideNotipFlag = activity.getSharedPreferences("my_sp", Context.MODE_PRIVATE).getInt("HIDENOTIPKEY", 0);

        iconView = new ImageView(activity);
        iconView.setId(iconView.hashCode());

        Drawable drawable = FloatUtils.loadDrawable("icon_plugin_logo.png");
        iconView.setImageDrawable(drawable);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams iconParams = new LayoutParams(FloatUtils.dpToPx(40), FloatUtils.dpToPx(40));
        addView(iconView, iconParams);
        iconView.setOnTouchListener(new FloatTouchListener(this));
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        downPoint = new PointF();
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE keeps key input with the activity's own window while the icon still
        // takes touches.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                PixelFormat.RGBA_8888

        );
        // With top-left gravity, x and y are offsets from the screen's top-left corner, so x=0 is
        // the left edge slideToEdge animates to; note x starts in dp but y is 300 raw pixels.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.windowAnimations = 0;
        layoutParams.x = FloatUtils.dpToPx(15);
        layoutParams.y = 300;
        windowManager.addView(this, layoutParams);

        // Cancelling any pending task before posting keeps a single hide countdown; in the
        // constructor hideTask is still null, so nothing is cancelled here.
        if (hideTask != null) handler.removeCallbacks(hideTask);
        hideTask = new FloatDelayRunnable(this);
        handler.postDelayed(hideTask, hideDelay);

        // The shake threshold and target are static, so the most recently built icon becomes the
        // one shake events reach.
        FloatViewShakeTarget shakeTarget = new FloatViewShakeTarget(this);
        SensorControl.shakeThreshold = 20;
        SensorControl.shakeTarget = shakeTarget;
        // 注册加速度传感器监听，API 24 及以上与以下使用不同的监听器
        if ((SensorControl.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)) != null) {
            SensorManager sensorManager;
            SensorEventListener listener;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sensorManager = SensorControl.sensorManager;
                listener = SensorControl.sensorListener;
            } else {
                sensorManager = SensorControl.sensorManager;
                listener = SensorControl.legacySensorListener;
            }
            sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }

        //定时检查最近触摸时间，超时则移除面板
        timer = new Timer();
        // Fires on the Timer thread every 1000 ms and hands the check to the UI thread through
        // handler. The panel goes once more than 300 ms pass with no touch, so removal lands 300
        // to 1300 ms after the last touch. The timer is cancelled when this view leaves its window.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - lastTouchTime > 300) {
                            if (panel != null && panel.getVisibility() == View.VISIBLE){
                                windowManager.removeView(panel);
                                panel =null;
                            }
                        }
                    }
                });
            }
        }, 0, 1000);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A cancelled Timer cannot be scheduled again, so reattaching this view does not restart
        // the panel check.
        timer.cancel();
    }



    /**
     * Snaps the icon back to the left edge; it does nothing when the activity is null or already
     * destroyed.
     */
    public static void slideToEdge(FloatManagerIcon floatIcon) {
        if (floatIcon.activity == null) {
            Log.e("aaaaa","mActivity = null");
            return;
        }

        if (floatIcon.activity != null && floatIcon.activity.isDestroyed()) {
            Log.e("aaaaa","mActivity is isDestroyed");
            Log.e("aaaaa","mActivity is "+ floatIcon.activity.getClass().getName());
            return;
        }

        // While the menu is open the icon is not moved; instead FloatRestoreRunnable is posted 200
        // ms later on a new handler for the calling thread.
        if (floatIcon.menuOpen) {
            Handler handler = new Handler();
            handler.postDelayed(new FloatRestoreRunnable(floatIcon), 200);
            return;
        }


        // Animates x from its current value to 0 in 300 ms and hands each frame's value to
        // FloatAnimatorUpdateListener; with the default accelerate-decelerate curve an icon at
        // x=600 is near 300 halfway through.
        ValueAnimator animator = ValueAnimator.ofInt(floatIcon.layoutParams.x, 0);
        animator.setDuration(300);
        animator.addUpdateListener(new FloatAnimatorUpdateListener(floatIcon));
        animator.start();
    }


    /**
     * Builds and places the menu window only when none exists, then recounts enabled functions to
     * choose direct launch, close or open.
     */
    public void toggleMenu() {
        if (menuView == null)  {
            menuView = new FloatMenuView(activity, new FloatAnimationListener() {
                @Override
                public void onDismissed() {
                    // Unlike onHidden, this path also hides the icon itself and records
                    // menuDismissed.
                    setVisibility(View.GONE);
                    menuDismissed = true;
                    menuOpen = false;
                    maskView.setVisibility(View.GONE);
                    if (FloatManagerIcon.this.menuView != null) {
                        FloatManagerIcon.this.menuView.setVisibility(View.GONE);
                        windowManager.removeView(menuView);
                        menuView = null;
                    }
                }

                @Override
                public void onRestored() {

                }
            }, new FloatMarker() {
                @Override
                public void onHidden() {
                    // Closes only the menu: the mask is hidden and the menu window removed, so the
                    // next toggle builds a fresh one.
                    menuOpen = false;
                    if (FloatManagerIcon.this.maskView != null) {
                        FloatManagerIcon.this.maskView.setVisibility(View.GONE);
                    }

                    if (FloatManagerIcon.this.menuView != null) {
                        FloatManagerIcon.this.menuView.setVisibility(View.GONE);
                        windowManager.removeView(menuView);
                        menuView = null;
                    }
                }
            });


            menuView.setId(menuView.hashCode());
            WindowManager.LayoutParams menuParams = new WindowManager.LayoutParams(

                    FloatUtils.dpToPx(140),
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    PixelFormat.RGBA_8888

            );


            // The window is added hidden; it becomes visible only in the open branch below.
            menuView.setVisibility(View.GONE);
            menuParams.gravity = Gravity.LEFT | Gravity.TOP;
            menuParams.windowAnimations = 0;

            int menuWidth = FloatUtils.dpToPx(140); // 菜单宽度

            // Counts entries whose flag is true; this count sizes the menu.
            int enableCount = 0;
            Iterator<SdkType> iterator = SdkRegistry.enabledSdks.keySet().iterator();
            while (iterator.hasNext()){
                SdkType temp = iterator.next();
                if (SdkRegistry.enabledSdks.get(temp)) {
                    enableCount++;
                }
            }


            // One pixel is added per enabled row on top of its 39dp. Worked example: if
            // dpToPx(39)=78, dpToPx(34)=68 and dpToPx(20)=40, three rows give 3*78+3+68+40=345.
            // 根据按钮数量计算菜单高度
            int requiredHeight = enableCount*FloatUtils.dpToPx(39)+enableCount+FloatUtils.dpToPx(34)+FloatUtils.dpToPx(20);

            // 获取屏幕高度和当前Y位置
            int screenHeight = FloatUtils.getScreenHeight();
            int currentY = layoutParams.y;

            // 计算可用空间
            int topAvailable = currentY - FloatUtils.dpToPx(50); // 为菜单顶部预留50dp间距
            int bottomAvailable = screenHeight - currentY - FloatUtils.dpToPx(50); // 为菜单底部预留50dp间距


            // Prefers below, then above, else a bottom-pinned fallback. Example: screenHeight
            // 2000, y 300, dpToPx(50)=100 give topAvailable 200 and bottomAvailable 1600, so a 345
            // px menu opens below; both tests are strict, so an exact fit falls through.
            if (bottomAvailable > requiredHeight) {
                // 右侧空间不足时菜单向左展开，否则向右展开
                int screenWidth = FloatUtils.getScreenWidth();
                int screenX = layoutParams.x; //屏幕x坐标
                // When 140dp does not fit to the right, x = screenX + 40dp - menuWidth lines the
                // menu's right edge up with the icon's; with dpToPx(40)=80, menuWidth 280 and
                // screenX 900, the menu starts at 700 and ends at 980, where the icon ends.
                if (screenWidth - screenX <= menuWidth) {
                    menuParams.x = screenX + FloatUtils.dpToPx(40) - menuWidth;
                    menuParams.y = layoutParams.y + FloatUtils.dpToPx(50);
                } else {
                    //右侧发出
                    menuParams.x = screenX;
                    // The menu's top goes 10dp under the 40dp icon.
                    menuParams.y = layoutParams.y + FloatUtils.dpToPx(40) + FloatUtils.dpToPx(10);
                }
            } else if (requiredHeight < topAvailable) {
                //上方空间足够时，菜单显示在按钮上方
                int screenWidth = FloatUtils.getScreenWidth();
                int screenX = layoutParams.x; //屏幕x坐标

                if (screenWidth - screenX > menuWidth) {
                    menuParams.x = screenX;
                    // The menu's bottom edge lands 20dp above the icon's top.
                    menuParams.y = layoutParams.y - requiredHeight - FloatUtils.dpToPx(20);
                } else {
                    menuParams.x = screenX + FloatUtils.dpToPx(40) - menuWidth;
                    menuParams.y = layoutParams.y - requiredHeight - FloatUtils.dpToPx(20);

                }
            } else {
                // 菜单无法完全在上方或下方显示，菜单贴屏幕底部显示，并把按钮移到菜单上方
                int screenWidth = FloatUtils.getScreenWidth();
                int screenX = layoutParams.x; //屏幕x坐标
                if (screenWidth - screenX > menuWidth) {
                    menuParams.x = screenX;
                } else {
                    menuParams.x = screenX + FloatUtils.dpToPx(40) - menuWidth;
                }
                // The menu's bottom meets the screen bottom, and the icon is moved to 60dp above
                // the menu's top and updated immediately.
                int menuY = FloatUtils.getScreenHeight() - requiredHeight;
                menuParams.y = menuY;
                layoutParams.x = menuParams.x;
                layoutParams.y = menuY-FloatUtils.dpToPx(60);
                windowManager.updateViewLayout(this, layoutParams);
            }

            // 添加菜单
            windowManager.addView(menuView, menuParams);
        }

        // Counted again because the count above runs only when the menu is first built, and this
        // decision is needed on every toggle.
        int enableCount = 0;
        // 计算logo下的按钮个数
        Iterator<SdkType> iterator = SdkRegistry.enabledSdks.keySet().iterator();
        while (iterator.hasNext()){
            SdkType temp = iterator.next();
            if (SdkRegistry.enabledSdks.get(temp)) {
                enableCount++;
            }
        }

        // With zero or one function enabled no menu is shown: at most one of these launches runs,
        // and no mask is created and menuOpen stays false.
        if (enableCount <= 1) {
            // 只有一个功能时直接打开对应功能
            LinkedHashMap<SdkType, Boolean> enabledSdks = SdkRegistry.enabledSdks;
            if (enabledSdks.get(SdkType.ModCustomPathSdk)) {
                menuView.openModCustomPath();
            }
            if (enabledSdks.get(SdkType.ModSingleSdk)) {
                menuView.openModSingle();
            }
            if (enabledSdks.get(SdkType.ModDirSdk)) {
                menuView.openModDir();
            }
            if (enabledSdks.get(SdkType.CdxzSdk)) {
                menuView.openCdxz();
            }
            if (enabledSdks.get(SdkType.InstructSdk)) {
                menuView.openInstruct();
            }
            return;
        }

        // A full-screen transparent window catches taps outside the menu; it is rebuilt whenever
        // an outside tap has removed it.
        if (maskView == null) {
            // 创建透明遮罩层
            maskView = new View(activity);
            maskView.setId(maskView.getId());

            maskView.setBackgroundColor(Color.TRANSPARENT);
            WindowManager.LayoutParams maskParams = new WindowManager.LayoutParams(

                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    PixelFormat.RGBA_8888

            );
            maskParams.gravity = Gravity.CENTER;
            // Added after the menu window, so it stacks above it until the menu is re-added below.
            windowManager.addView(maskView, maskParams);
            // 初始隐藏遮罩层
            maskView.setVisibility(View.GONE);

            // 设置遮罩层点击事件 - 点击外部取消展开
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuOpen = false;
                    FloatManagerIcon.this.maskView.setVisibility(View.GONE);
                    if (FloatManagerIcon.this.menuView != null) {
                        FloatManagerIcon.this.menuView.setVisibility(View.GONE);
                        windowManager.removeView(menuView);
                        menuView = null;
                    }
                    windowManager.removeView(maskView);
                    maskView = null;
                }
            });
        }

        // The closing branch keeps the mask window, only hiding it.
        if (this.menuOpen) {
            this.menuOpen = false;
            maskView.setVisibility(View.GONE);
            if (this.menuView != null) {
                this.menuView.setVisibility(View.GONE);
                windowManager.removeView(menuView);
                this.menuView = null;

            }
            // The menu window is gone, so there is nothing to restack below.
            return;
        } else {
            menuView.setVisibility(View.VISIBLE);
            this.menuOpen = true;
            maskView.setVisibility(View.VISIBLE);
        }

        // Removing and re-adding the menu with its own window params puts it above the mask, so
        // taps on the menu reach it while taps elsewhere hit the mask.
        windowManager.removeView(menuView);
        windowManager.addView(menuView,menuView.getLayoutParams());
    }



}
