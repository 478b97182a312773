/*
 * Holds a FloatManagerIcon so it can serve as a ShakeDetector.ShakeTarget.
 */
package syderex;

public final class FloatViewShakeTarget implements ShakeDetector.ShakeTarget {
    public final FloatManagerIcon floatWindow;

    public FloatViewShakeTarget(FloatManagerIcon v) {
        this.floatWindow = v;
    }
}
