/*
 * Clears ShakeDetector.triggered so that a later strong reading can fire again.
 */
package syderex;

public class ResetTriggerTask implements Runnable {
    @Override
    public void run() {
        ShakeDetector.triggered = false;
    }
}
