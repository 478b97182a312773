package syderex;

/**
 * FloatMenuView takes an instance as its close callback and calls onClose before opening a plugin.
 */
public interface MenuCloseCallback {
    void onClose();
}
