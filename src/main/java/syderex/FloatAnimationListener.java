/*
 * Callbacks whose shown implementation restores or hides the floating icon.
 */
package syderex;

public interface FloatAnimationListener {
    void onRestored();
    void onDismissed();
}
