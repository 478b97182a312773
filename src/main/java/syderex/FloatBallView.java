/*
 * Puts a draggable 40 dp icon in its own application-level window over the activity, and drives a
 * popup menu, a dimming mask and a bottom delete zone from the icon's touches. The constructor
 * adds the mask (hidden), the ball and the delete zone (hidden) through the activity's
 * WindowManager, and hooks ShakeDetector to the accelerometer. onTouch tells taps from drags: a
 * drag moves the ball's window and shows the delete zone, dropping inside the bottom 75 dp hides
 * the ball, and a tap calls toggleMenu. toggleMenu builds a FloatMenuView placed next to the ball,
 * sized from the number of SDKs enabled in SdkRegistry, and then either opens the single enabled
 * feature directly or shows or hides the menu together with the mask.
 */
package syderex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FloatBallView extends RelativeLayout implements View.OnTouchListener {
    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to measure how far the finger has
     * travelled.
     */
    public PointF downPoint;
    /**
     * The system touch slop in pixels; onTouch uses half of it as the drag threshold.
     */
    public float touchSlop;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Touch position inside the ball at ACTION_DOWN, subtracted during a drag so the same point of
     * the ball stays under the finger.
     */
    public float touchOffsetX;
    public float touchOffsetY;
    public ImageView iconView;
    /**
     * Built lazily by toggleMenu and set back to null whenever the menu closes, so each opening
     * rebuilds the menu at the ball's current position.
     */
    public FloatMenuView menuView = null;
    public Activity activity;
    public boolean isHidden = false;
    /**
     * Set once the current gesture has travelled at least half the touch slop; on ACTION_UP it
     * decides between tap and drag.
     */
    public boolean hasMoved;
    public View maskView;
    /**
     * While true, drags do not move the ball, and the next tap closes the menu.
     */
    public boolean isMenuShowing = false;
    public DeleteZoneView deleteView;
    /**
     * Static, so all instances share it; it is loaded from the HIDENOTIPKEY preference, and 0
     * means the tip is shown before the ball hides.
     */
    public static int hideNoTipKey = 0;

    public FloatBallView(final Activity activity) {
        super(activity);
        this.activity = activity;
        SharedPreferences sharedPreferences = activity.getSharedPreferences("my_sp", Context.MODE_PRIVATE);
        hideNoTipKey = sharedPreferences.getInt("HIDENOTIPKEY", 0);
        iconView = new ImageView(this.activity);
        iconView.setId(iconView.hashCode());
        Drawable drawable = ResourceUtils.loadDrawableFromAssets("icon_plugin_logo.png");
        iconView.setImageDrawable(drawable);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams ivlayoutParams = new LayoutParams(ResourceUtils.dpToPx(40), ResourceUtils.dpToPx(40));
        this.addView(iconView, ivlayoutParams);

        touchSlop = ViewConfiguration.get(this.activity).getScaledTouchSlop();
        downPoint = new PointF();
        this.setOnTouchListener(this);

        windowManager = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
        // Full-screen semi-transparent mask window, added hidden; toggleMenu shows it while the
        // menu is open, and taps on it go to CloseWindowListener.
        if (maskView == null) {
            maskView = new View(this.activity);
            maskView.setId(maskView.getId());
            maskView.setBackgroundColor(0x4C000000);
            // FLAG_NOT_FOCUSABLE keeps key input, such as the back key, going to the activity's
            // window instead of these overlay windows.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            layoutParams.gravity = Gravity.CENTER;
            windowManager.addView(maskView, layoutParams);
            maskView.setVisibility(GONE);
            maskView.setOnClickListener(new CloseWindowListener(this));
        }
        layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888);
        // x and y are pixel offsets from the top-left corner. The ball starts at (0, 300).
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // No window animation, so position updates during a drag and visibility changes take
        // effect at once.
        layoutParams.windowAnimations = 0;
        layoutParams.x = 0;
        layoutParams.y = 300;
        windowManager.addView(this, layoutParams);


        // The delete zone is full screen width, 75 dp high, pinned to the bottom and hidden until
        // a drag starts; onTouch uses the same 75 dp to detect a drop on it.
        if(deleteView == null){
            deleteView = new DeleteZoneView(this.activity);
            deleteView.setId(deleteView.hashCode());
            deleteView.setVisibility(View.GONE);
            final WindowManager.LayoutParams deleteViewLayoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ResourceUtils.dpToPx(75),
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);
            deleteViewLayoutParams.gravity = Gravity.BOTTOM;
            windowManager.addView(deleteView, deleteViewLayoutParams);
        }
        // 初始化监听
        FloatWindowListener listener = new FloatWindowListener(this);
        // ShakeDetector is set up through static fields, so the listener set here replaces any
        // earlier one; the sensor listener is picked by SDK level and is registered only when a
        // sensor manager exists.
        ShakeDetector.threshold = 20;
        ShakeDetector.listener = listener;
        ShakeDetector.sensorManager = (SensorManager) this.activity.getSystemService(Context.SENSOR_SERVICE);
        if (ShakeDetector.sensorManager != null) {
            SensorEventListener sensorListener = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? ShakeDetector.accelListener2 : ShakeDetector.accelListener;
            ShakeDetector.sensorManager.registerListener(sensorListener,
                    ShakeDetector.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void toggleMenu() {
        if (menuView == null) {
            menuView = new FloatMenuView(activity, new MenuVisibilityListener() {
                @Override
                public void onShow() {
                }

                // Hides everything: the ball, the mask and the menu, whose window is removed and
                // whose field is cleared.
                @Override
                public void onHide() {
                    // 悬浮球消失
                    FloatBallView.this.setVisibility(View.GONE);
                    isHidden = true;
                    isMenuShowing = false;
                    // 遮罩消失
                    maskView.setVisibility(GONE);
                    // 菜单消失
                    if (menuView != null) {
                        menuView.setVisibility(View.GONE);
                        windowManager.removeView(menuView);
                        menuView = null;
                    }
                }
            }, new MenuCloseCallback() {
                // Closes only the menu and the mask and leaves the ball visible; removing the
                // window and clearing menuView lets the next toggle rebuild it.
                public void onClose() {
                    isMenuShowing = false;
                    // 遮罩消失
                    maskView.setVisibility(GONE);
                    //关闭菜单
                    if (menuView != null) {
                        menuView.setVisibility(View.GONE);
                        windowManager.removeView(menuView);
                        menuView = null;
                    }
                }
            });
            menuView.setId(menuView.hashCode());
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    ResourceUtils.dpToPx(140),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.RGBA_8888);
            menuView.setVisibility(GONE);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.windowAnimations = 0;
            int menuWidth = ResourceUtils.dpToPx(140);
            int num = 0;
            for(SdkType key : SdkRegistry.enabledSdks.keySet()){
                if(SdkRegistry.enabledSdks.get(key)){
                    num++;
                }
            }
            // The estimated height is 39 dp plus 1 px for each enabled SDK, plus 34 dp and 20 dp;
            // with 3 enabled SDKs that gives 171 dp plus 3 px.
            int menuHeight =  num + num * ResourceUtils.dpToPx(39) +
                    ResourceUtils.dpToPx(34) + ResourceUtils.dpToPx(20);
            // 如果下边位置足够
            if(ResourceUtils.getScreenHeight() - this.layoutParams.y - ResourceUtils.dpToPx(50) > menuHeight){
                // 如果右边位置不够
                if (ResourceUtils.getScreenWidth() - this.layoutParams.x <= menuWidth) {
                    // The menu goes below the ball when the screen height minus the ball's y minus
                    // 50 dp exceeds menuHeight. If 140 dp or less remain right of the ball's left
                    // edge, x = ball x + 40 dp - 140 dp, which lines up the menu's right edge with
                    // the ball's right edge. Example: a ball at 300 dp on a 400 dp wide screen
                    // gives menu x = 200 dp, so the menu spans 200 to 340 dp and the ball spans
                    // 300 to 340 dp.
                    layoutParams.x = (this.layoutParams.x + ResourceUtils.dpToPx(40) - menuWidth);
                    layoutParams.y = this.layoutParams.y + ResourceUtils.dpToPx(50);
                } else {
                    layoutParams.x = this.layoutParams.x;
                    // Otherwise the menu opens at the ball's x, 50 dp below the ball's top, which
                    // is 10 dp under the 40 dp icon.
                    layoutParams.y = this.layoutParams.y + ResourceUtils.dpToPx(40) + ResourceUtils.dpToPx(10);
                }
            } // 下边位置不够（上边位置足够）
            else if(menuHeight < this.layoutParams.y - ResourceUtils.dpToPx(50)) {
                //上边位置足够
                if (ResourceUtils.getScreenWidth() - this.layoutParams.x <= menuWidth) {
                    layoutParams.x = (this.layoutParams.x + ResourceUtils.dpToPx(40) - menuWidth);
                    // Used when menuHeight is less than the ball's y minus 50 dp; the menu's top
                    // is menuHeight + 20 dp above the ball's top, so its bottom edge sits 20 dp
                    // above the ball.
                    layoutParams.y = this.layoutParams.y - menuHeight - ResourceUtils.dpToPx(20);
                } else {
                    layoutParams.x = this.layoutParams.x;
                    layoutParams.y = this.layoutParams.y - menuHeight - ResourceUtils.dpToPx(20);
                }
            }
            else{
                // 两边都不够，放在屏幕内
                // 如果右边位置不够
                if (ResourceUtils.getScreenWidth() - this.layoutParams.x <= menuWidth) {
                    layoutParams.x = (this.layoutParams.x + ResourceUtils.dpToPx(40) - menuWidth);

                } else {
                    layoutParams.x = this.layoutParams.x;
                }
                // When neither side fits, the menu is pinned to the screen bottom, and the ball
                // itself moves to the menu's x and 60 dp above the menu's top.
                layoutParams.y = ResourceUtils.getScreenHeight() - menuHeight;
                this.layoutParams.x = layoutParams.x;
                this.layoutParams.y = layoutParams.y - ResourceUtils.dpToPx(60);
                windowManager.updateViewLayout(this, this.layoutParams);
            }
            windowManager.addView(menuView, layoutParams);

        }
        // Counted again because this part also runs when the menu already exists. With exactly one
        // enabled SDK, that feature opens directly and neither the menu nor the mask is shown; any
        // other count, zero included, toggles the menu.
        int num = 0;
        for(SdkType key : SdkRegistry.enabledSdks.keySet()){
            if(SdkRegistry.enabledSdks.get(key)){
                num++;
            }
        }
        // 只开启一个功能
        if(num == 1){
            if(SdkRegistry.enabledSdks.get(SdkType.ModSingleSdk)){
                menuView.showModSingle();
            }
            if(SdkRegistry.enabledSdks.get(SdkType.ModDirSdk)){
                menuView.showModDir();
            }
            if(SdkRegistry.enabledSdks.get(SdkType.CdxzSdk)){
                menuView.showArchive();
            }
            if(SdkRegistry.enabledSdks.get(SdkType.InstructSdk)){
                menuView.showInstruct();
            }

        }
        else{
            // Closing removes the menu window and clears menuView, so the next tap rebuilds and
            // repositions the menu from the ball's current spot.
            if (isMenuShowing) {
                isMenuShowing = false;
                // 遮罩消失
                maskView.setVisibility(GONE);
                // 菜单消失
                if (menuView != null) {
                    menuView.setVisibility(View.GONE);
                    windowManager.removeView(menuView);
                    menuView = null;
                }
            } else {
                menuView.setVisibility(View.VISIBLE);
                isMenuShowing = true;
                maskView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()){
            // On release the delete zone is hidden first. A drag that ends with the ball's y
            // inside the bottom 75 dp hides the ball, and only a gesture that never passed the
            // threshold counts as a tap.
            case MotionEvent.ACTION_UP:
                deleteView.setVisibility(View.GONE);
                if(layoutParams.y > ResourceUtils.getScreenHeight() - ResourceUtils.dpToPx(75) && hasMoved){
                    // The preference is read again here, so a value saved after construction is
                    // picked up.
                    hideNoTipKey = ResourceUtils.getPrefInt(this.activity,"HIDENOTIPKEY",0);
                    if(hideNoTipKey == 0){
                        // The tip window covers the screen, and each of its callbacks removes it:
                        // onShow brings the ball back and onHide keeps it hidden. The ball is
                        // hidden at once while the tip is up, but isHidden is set only by onHide.
                        final FloatTipView tipView = new FloatTipView(this.activity);
                        tipView.setListener(new MenuVisibilityListener() {
                            @Override
                            public void onShow() {
                                windowManager.removeView(tipView);
                                setVisibility(View.VISIBLE);
                                isHidden = false;
                            }

                            @Override
                            public void onHide() {
                                windowManager.removeView(tipView);
                                setVisibility(View.GONE);
                                isHidden = true;
                            }
                        });
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.TYPE_APPLICATION,
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
                        layoutParams.gravity = Gravity.CENTER;
                        windowManager.addView(tipView, layoutParams);
                        this.setVisibility(View.GONE);
                    }
                    else{
                        this.setVisibility(View.GONE);
                        isHidden = true;
                    }
                }
                if(!hasMoved){
                    this.toggleMenu();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates place the finger on screen, while getX and getY give its offset
                // inside the ball.
                downPoint.x = event.getRawX();
                downPoint.y = event.getRawY();
                touchOffsetX = Math.abs(event.getX());
                touchOffsetY = Math.abs(event.getY());
                hasMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The window follows the finger only after hasMoved is set and while no menu is
                // open, so the move event that crosses the threshold does not move the ball
                // itself; y is placed a further 20 dp higher.
                if (hasMoved && !isMenuShowing) {
                    layoutParams.x = (int) (event.getRawX() - touchOffsetX);
                    layoutParams.y = (int) (event.getRawY() - touchOffsetY - ResourceUtils.dpToPx(20));
                    windowManager.updateViewLayout(this, layoutParams);
                    deleteView.setVisibility(View.VISIBLE);
                    // Each move shows the zone and posts a hide 200 ms later, so the zone stays up
                    // only while move events keep arriving, and an earlier pending hide can blank
                    // it until the next move shows it again.
                    deleteView.postDelayed(new HideDeleteRunnable(this), 200);
                } else {
                    // 与按下位置的距离
                    PointF from = downPoint;
                    PointF to = new PointF(event.getRawX(), event.getRawY());
                    int deltaX = (int) Math.abs(from.x - to.x);
                    int deltaY = (int) Math.abs(from.y - to.y);
                    int distance = (int) Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
                    // The distance is truncated to whole pixels. With a slop of 24 px the
                    // threshold is 12: deltas of 8 and 9 give sqrt(145) truncated to 12 and count
                    // as a move, while deltas of 8 and 8 give 11 and do not.
                    hasMoved = distance >= touchSlop / 2;
                }
                break;
            // A cancelled gesture only hides the zone; the ball stays where the last move left it.
            case MotionEvent.ACTION_CANCEL:
                deleteView.setVisibility(View.GONE);
                break;
        }
        // Every event is consumed, so the ball receives the whole gesture.
        return true;
    }
}
