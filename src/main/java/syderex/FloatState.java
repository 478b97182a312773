/*
 * Holds one mutable static flag, active, shared process-wide without synchronization.
 */
package syderex;

public class FloatState {

    public static boolean active;

}
