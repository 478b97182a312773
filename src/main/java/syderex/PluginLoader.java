/*
 * Turns a plugin APK bundled in the host's assets into a running plugin. load() runs a fixed
 * sequence of stages: check the asset exists, create private working directories, copy the APK
 * out, optionally unpack its native libraries and assets, build a dex class loader, then hand off
 * to the subclass's invokeEntry. Each stage records its results in the shared PluginContext, and
 * later stages read them. The first failing stage prints a message and makes load return false.
 * Subclasses supply the metadata, the two extraction switches and the entry call.
 */
package syderex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class PluginLoader {
    /**
     * Filled in step by step by the constructor and load(), then passed to invokeEntry; it is
     * final, so the same object holds every stage's results.
     */
    public final PluginContext state = new PluginContext();
    /**
     * Null until load() runs createMeta. Later stages read apkPath and pluginPackage from it.
     */
    public PluginMeta meta = null;

    public abstract boolean invokeEntry(PluginContext ctx);

    public abstract PluginMeta createMeta();

    public abstract boolean needsNativeLibs();

    public abstract boolean needsAssets();

    public PluginLoader(Application hostApplication, Context hostContext, Activity activity) {
        this.state.hostApplication = hostApplication;
        this.state.hostContext = hostContext;

        this.state.activity = activity;
    }

    /**
     * Returns true only if every stage succeeds and invokeEntry returns true. No stage runs after
     * the first failure, so directories or files already written stay on disk.
     */
    public boolean load() {
        this.meta = createMeta();
        if (null == this.meta) {
            System.out.println("获得插件元数据: 失败");
            return false;
        }

        boolean pluginExisted = false;
        try {
            // Opening and closing the asset only checks that it exists. A missing asset throws,
            // and load returns false before anything is written.
            this.state.hostContext.getAssets().open(this.meta.apkPath).close();
            pluginExisted = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (false == pluginExisted) {
            System.out.println("插件不存在, 不需要加载");
            return false;
        }

        boolean initPluginTempDir = false;
        try {
            // Builds the layout <app dir simple_sdks_plugins>/<pluginPackage>/ with odex, lib and
            // assets subdirectories, so each plugin package gets its own tree.
            this.state.pluginsDir = this.state.hostContext.getDir("simple_sdks_plugins", Context.MODE_PRIVATE);
            this.state.dexDir = new File(this.state.pluginsDir, this.meta.pluginPackage);
            ResourceUtils.ensureDirectory(this.state.dexDir);
            this.state.optimizedDir = new File(this.state.dexDir, "odex");
            ResourceUtils.ensureDirectory(this.state.optimizedDir);
            this.state.libDir = new File(this.state.dexDir, "lib");
            ResourceUtils.ensureDirectory(this.state.libDir);
            this.state.assetsDir = new File(this.state.dexDir, "assets");
            ResourceUtils.ensureDirectory(this.state.assetsDir);
            initPluginTempDir = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (false == initPluginTempDir) {
            System.out.println("初始化插件加载元数据: 失败");
            return false;
        }

        boolean releasePluginFile = false;
        try {
            String desiredPluginName = this.meta.pluginPackage + ".apk";

            File extStorageAppFileDir = this.state.hostContext.getExternalFilesDir("");
            // A file named <pluginPackage>.apk in the app's external files directory takes
            // priority over the bundled asset. If it cannot be opened, source stays null and the
            // asset is used.
            File testPlugFile = new File(extStorageAppFileDir, desiredPluginName);
            InputStream source = null;
            if (testPlugFile.exists()) {
                try {
                    source = new FileInputStream(testPlugFile);
                    System.out.printf("测试插件存在: 使用测试插件: %s%n", testPlugFile.getAbsolutePath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The extracted copy always goes to dexDir/<pluginPackage>.apk, whichever source was
            // chosen.
            this.state.apkFile = new File(this.state.dexDir, desiredPluginName);
            if (null == source) {

                System.out.printf("测试插件不存在: 使用正式插件: %s%n", this.meta.apkPath);
                source = this.state.hostContext.getAssets().open(this.meta.apkPath);
            }

            File destination = this.state.apkFile;
            if (source != null && destination != null) {
                // a destination path containing whitespace is rejected
                boolean pathHasWhitespace = false;
                for (int i = 0; i < destination.getAbsolutePath().length(); i++) {
                    if (Character.isWhitespace(destination.getAbsolutePath().charAt(i))) {
                        pathHasWhitespace = true;
                        break;
                    }
                }
                if (false == pathHasWhitespace) {
                    if (destination.exists()) {
                        // Any earlier copy is removed first, because the copy from the previous
                        // run was marked read-only.
                        destination.delete();
                    }
                    if (true == ResourceUtils.copyStreamToFile(source, destination, false)) {
                        // The stage counts as successful only when both the copy and the read-only
                        // flag succeed.
                        releasePluginFile = destination.setReadOnly();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (false == releasePluginFile) {
            System.out.println("释放插件应用文件: 失败");
            return false;
        }

        boolean releaseSo = false;
        try {
            if (true == this.needsNativeLibs()) {
                AbiDetector abiDetector = new AbiDetector(this.state.hostApplication);
                Abi nativeDirAbi = abiDetector.detectAbiFromNativeDir();
                if (Abi.UNKNOWN == nativeDirAbi) {
                    System.out.println("getEabi01: 获取当前架构失败");
                } else {
                    System.out.println("getEabi01: " + nativeDirAbi.abiName);
                }

                // The ABI comes from the native library directory first, and from the loader only
                // when that result is UNKNOWN. If both are UNKNOWN, releaseSo stays false and the
                // load fails.
                Abi abiType = nativeDirAbi;
                if (Abi.UNKNOWN == nativeDirAbi) {
                    abiType = abiDetector.detectAbiFromLoader();
                }
                if (Abi.UNKNOWN == abiType) {
                    System.out.println("getEabi02: 获取当前架构失败");
                } else {
                    System.out.println("getEabi02: " + abiType.abiName);

                    ZipFile apkArchive = new ZipFile(this.state.apkFile);
                    Enumeration<? extends ZipEntry> entries = apkArchive.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        String entryName = entry.getName();
                        if (!entryName.startsWith("lib/") && !entryName.endsWith(".so")) {
                            continue;
                        }
                        if (!entryName.startsWith("lib" + File.separator + abiType.abiName + "/")) {
                            continue;
                        }
                        // Keeps only the file name, so lib/arm64-v8a/libfoo.so becomes
                        // libDir/libfoo.so, and all libraries sit flat in libDir.
                        String soNameOnly = entryName.substring(entryName.lastIndexOf('/') + 1);
                        File soFile = new File(this.state.libDir, soNameOnly);
                        ResourceUtils.copyStreamToFile(apkArchive.getInputStream(entry), soFile, false);
                    }
                    apkArchive.close();
                    releaseSo = true;
                }
            } else {
                // Plugins without native code skip extraction but still pass this stage.
                releaseSo = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (false == releaseSo) {
            System.out.println("释放共享库: 失败");
            return false;
        }

        boolean releaseAssets = false;
        try {
            if (true == this.needsAssets()) {
                ZipFile apkArchive = new ZipFile(this.state.apkFile);
                Enumeration<? extends ZipEntry> entries = apkArchive.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    String entryName = entry.getName();
                    if (!entryName.startsWith("assets/")) {
                        continue;
                    }
                    // Drops only the leading "assets/": assets/fonts/a.ttf becomes fonts/a.ttf
                    // under assetsDir, keeping its subfolders.
                    String shortName = entryName.substring(entryName.indexOf('/') + 1);
                    File outputFile = new File(this.state.assetsDir, shortName);
                    // Entries whose canonical path falls outside assetsDir, such as assets/../x,
                    // are skipped. The trailing separator also rejects a sibling directory whose
                    // name merely begins with assetsDir's name.
                    if (!outputFile.getCanonicalPath().startsWith(this.state.assetsDir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    ResourceUtils.copyStreamToFile(apkArchive.getInputStream(entry), outputFile, false);
                }
                apkArchive.close();
            }
            // Set outside the if, so a plugin that needs no assets passes this stage.
            releaseAssets = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (false == releaseAssets) {
            System.out.println("释放资产目录: 失败");
            return false;
        }

        boolean createClassLoader = false;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Object currentActivityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Object application = activityThreadClass.getMethod("getApplication").invoke(currentActivityThread);

            // The loader reads the extracted APK, writes optimized code to odexDir and searches
            // libDir for native libraries. Its parent is the framework class loader that loaded
            // Activity.
            this.state.classLoader = new BaseDexClassLoader(this.state.apkFile.getAbsolutePath(), this.state.optimizedDir.getAbsoluteFile(), this.state.libDir.getAbsolutePath(), Activity.class.getClassLoader());
            ((Application) application).getClassLoader();
            // Wraps the host activity around the plugin APK and the new class loader, so plugin UI
            // can be shown through it.
            this.state.showContext = new PluginContextWrapper(this.state.activity, this.state.apkFile, this.state.classLoader);

            createClassLoader = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (false == createClassLoader) {
            System.out.println("创建类加载器: 失败");
            return false;
        }

        // The plugin counts as loaded only if the subclass's entry call also reports success.
        if (false == invokeEntry(this.state)) {
            System.out.println("查找调用插件入口: 失败");
            return false;
        }

        System.out.printf("插件: %s 加载成功%n", this.meta.pluginPackage);
        return true;
    }
}
