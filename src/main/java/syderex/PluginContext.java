/*
 * Mutable holder for a loaded plugin's directories, APK file, host objects and class loader; every
 * field starts null, and the shown plugins read classLoader, activity, apkFile, hostApplication
 * and showContext.
 */
package syderex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.File;

public class PluginContext {
    public File pluginsDir  = null;
    public File dexDir      = null;
    public File optimizedDir  = null;
    public File libDir      = null;
    public File assetsDir   = null;


    public File apkFile     = null;


    public Application hostApplication = null;
    public Context hostContext = null;
    public Activity activity = null;
    public ClassLoader classLoader = null;
    public Context showContext = null;
}
