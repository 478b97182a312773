/*
 * Runnable that calls FloatManagerIcon.slideToEdge on the window captured at construction, for
 * posting to a handler.
 */
package syderex;

public class FloatSlideRunnable implements Runnable{
    public final FloatManagerIcon floatWindow;

    public FloatSlideRunnable(FloatManagerIcon floatWindow){
        this.floatWindow = floatWindow;
    }

    @Override
    public void run() {
        FloatManagerIcon.slideToEdge(floatWindow);
    }
}
