/*
 * Two-callback listener that FloatBallView uses for the menu and for the hide tip.
 */
package syderex;

public interface MenuVisibilityListener {
    public void onShow();
    public void onHide();
}
