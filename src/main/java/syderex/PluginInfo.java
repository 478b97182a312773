package syderex;

/**
 * Both fields start null; each loader fills them in createPluginInfo with an asset path and the
 * apk's package name.
 */
public class PluginInfo {
    // asset path to the plugin apk
    public String apkPath = null;
    // plugin apk package name
    public String packageName = null;
}
