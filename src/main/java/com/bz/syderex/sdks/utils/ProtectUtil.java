/*
 * Loads the native library "bridge" when the class is initialized, printing rather than rethrowing
 * any link failure.
 */
package com.bz.syderex.sdks.utils;

public class ProtectUtil {
    static {
        try {
            System.loadLibrary("bridge"); // so库的名字
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

}
