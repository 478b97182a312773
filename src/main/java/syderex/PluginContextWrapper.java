/*
 * Wraps a host context so that code loaded from a plugin archive sees that archive's assets,
 * resources, theme, layout inflater and class loader instead of the host's. Each replacement is
 * built lazily on first request and cached in a field. Later pieces build on earlier ones: the
 * resources come from the plugin asset manager, and the theme comes from those resources.
 */
package syderex;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import java.io.File;
import java.lang.reflect.Method;

public class PluginContextWrapper extends ContextWrapper {
    public AssetManager assetManager = null;
    public final ClassLoader classLoader;
    public final File pluginFile;
    public Resources.Theme theme = null;
    public Resources resources = null;
    public LayoutInflater layoutInflater = null;

    public PluginContextWrapper(Context baseContext, File pluginFile,
                                ClassLoader classLoader) {
        super(baseContext);
        this.pluginFile = pluginFile;
        this.classLoader = classLoader;
    }

    @Override
    public AssetManager getAssets() {
        AssetManager assets = super.getAssets();
        if (this.assetManager == null) {
            try {
                this.assetManager = AssetManager.class.newInstance();
                // addAssetPath is not public API, so it is reached by reflection. On any failure
                // the field stays null, the base assets are returned, and the next call tries
                // again.
                Method method = AssetManager.class.getMethod("addAssetPath", String.class);
                method.invoke(this.assetManager, this.pluginFile.getAbsolutePath());
            } catch (Exception e) {
                this.assetManager = null;
                e.printStackTrace();
            }
        }
        if (this.assetManager != null)
            assets = this.assetManager;
        return assets;
    }

    @Override
    public ClassLoader getClassLoader() {
        return this.classLoader;
    }

    @Override
    public String getPackageResourcePath() {
        if (this.pluginFile != null)
            return this.pluginFile.getAbsolutePath();
        return super.getPackageResourcePath();
    }

    @Override
    public Resources getResources() {
        // Built once; if the plugin assets could not be created, these resources wrap the base
        // assets and stay cached, so later calls do not retry.
        if (this.resources == null)
            this.resources = new Resources(getAssets(), super.getResources().getDisplayMetrics(), super.getResources().getConfiguration());
        return this.resources;
    }

    @Override
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        // The clone inflates through this wrapper, so layouts resolve plugin resources.
        if (name.equals(Context.LAYOUT_INFLATER_SERVICE)) {
            // The cloned inflater is cached, so every request returns the same instance bound to
            // this wrapper.
            if (this.layoutInflater == null)
                this.layoutInflater = ((LayoutInflater) service).cloneInContext(this);
            service = this.layoutInflater;
        }
        return service;
    }

    @Override
    public Resources.Theme getTheme() {
        if (this.theme == null) {
            this.theme = getResources().newTheme();
            // setTo copies the base theme's applied styles into the new theme, so plugin views
            // keep the host's theme attributes.
            this.theme.setTo(super.getTheme());
        }
        return this.theme;
    }
}
