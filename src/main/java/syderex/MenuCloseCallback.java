package syderex;

/**
 * Declares no methods; FloatMenuView takes an instance as its close callback.
 */
public interface MenuCloseCallback {
}
