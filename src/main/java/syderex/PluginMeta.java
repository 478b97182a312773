/*
 * Plugin asset path and package name, set by each createMeta implementation.
 */
package syderex;

public class PluginMeta {
    public String apkPath = null;
    public String pluginPackage = null;
}
