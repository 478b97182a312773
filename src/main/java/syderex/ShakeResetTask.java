/*
 * Clears the static ShakeDetector.triggered flag each time it runs.
 */
package syderex;

public class ShakeResetTask implements Runnable {
    @Override
    public void run() {
        ShakeDetector.triggered = false;
    }
}
