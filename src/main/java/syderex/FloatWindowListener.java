/*
 * Keeps the FloatBallView it is given, acting as a ShakeDetector.ShakeListener without declaring
 * any methods here.
 */
package syderex;

/**
 * 监听是否录入摇一摇
 *
 */
public final class FloatWindowListener implements ShakeDetector.ShakeListener {
    public final FloatBallView window;

    public FloatWindowListener(FloatBallView window) {
        this.window = window;
    }
}
