/*
 * Tests plugin loading: the four bundled plugin apks are copied under the app's
 * simple_sdks_plugins dir, and a file in the external files dir replaces the bundled asset. A
 * missing asset or a missing game id makes loading fail. Native libraries of the detected ABI,
 * plus the assets, are extracted from the apk. ABI detection is checked on hand-built ELF headers,
 * both read from a file and found through a class loader's findLibrary. TestPlugin is a minimal
 * PluginLoader whose entry always succeeds, so only the copy and extraction steps decide its
 * result.
 */
package syderex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.bz.syderex.FloatManager;
import com.bz.syderex.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest {
    private static final String ARCHIVE = "com.bz.archivedownload.plugin";
    private static final String ARCHIVE_ASSET = "float_plugin_sdks/plugins/" + ARCHIVE + ".apk";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A game activity whose assets hold no config, so no plugin can read its game id. */
    public static class NoConfigActivity extends Activity {
        /**
         * Returns the system resources' assets, which hold none of the game's files, so the lookup
         * of the game id finds nothing.
         */
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    /**
     * The smallest PluginLoader: none of the four plugins needs native libraries or assets, so this
     * one asks for both to reach those branches of load().
     */
    static class TestPlugin extends PluginLoader {
        final String apkPath;

        TestPlugin(Activity activity, String apkPath) {
            super(activity.getApplication(), activity, activity);
            this.apkPath = apkPath;
        }

        @Override
        public boolean invokeEntry(PluginContext ctx) {
            return true;
        }

        @Override
        public PluginMeta createMeta() {
            PluginMeta meta = new PluginMeta();
            meta.apkPath = apkPath;
            meta.pluginPackage = "test.plugin";
            return meta;
        }

        @Override
        public boolean needsNativeLibs() {
            return true;
        }

        @Override
        public boolean needsAssets() {
            return true;
        }
    }

    /**
     * Path where a loaded plugin's apk copy is expected: the app's simple_sdks_plugins dir, then
     * the package name as a folder and as the file name with ".apk".
     */
    private static File plugin(Activity activity, String pluginPackage) {
        return new File(activity.getDir("simple_sdks_plugins", 0), pluginPackage + "/" + pluginPackage + ".apk");
    }

    @Test
    public void allFourPluginsLoadFromTheirApkCopies() {
        MainActivity activity = TestHost.start();

        // Each plugin is listed true after a successful load, in this fixed order.
        assertEquals("{CdxzSdk=true, ModSingleSdk=true, ModDirSdk=true, InstructSdk=true}",
                SdkRegistry.enabledSdks.toString());
        for (String pluginPackage : new String[]{ARCHIVE, "com.bz.moddownloadsingle.plugin",
                "com.bz.moddownloaddir.plugin", "com.melrevan.up7723.sdk.untransformed"}) {
            assertTrue(pluginPackage, plugin(activity, pluginPackage).isFile());
        }
    }

    @Test
    public void testPluginInExternalFilesDirReplacesTheAsset() throws Exception {
        byte[] testPlugin = "test plugin".getBytes(StandardCharsets.UTF_8);
        // A file named after the package plus ".apk" in the external files dir takes the asset's
        // place. The copy under the plugins dir must then hold exactly its bytes, and the entry
        // still accepts it because it only checks for an existing file and a game id.
        Files.write(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), ARCHIVE + ".apk").toPath(),
                testPlugin);

        MainActivity activity = TestHost.start();

        assertArrayEquals(testPlugin, Files.readAllBytes(plugin(activity, ARCHIVE).toPath()));
        assertTrue(SdkRegistry.enabledSdks.get(SdkType.CdxzSdk));
    }

    @Test
    public void missingPluginAssetGivesFalse() {
        MainActivity activity = TestHost.start();

        // load() returns false, rather than throwing, when the asset path does not exist.
        assertFalse(new TestPlugin(activity, "float_plugin_sdks/plugins/missing.apk").load());
    }

    @Test
    public void missingGameIdGivesFalseAndTheNextActivityTriesAgain() {
        SdkRegistry.enabledSdks.clear();
        // The activity is only created, so showFloat is called before its start and resume.
        ActivityController<NoConfigActivity> game = Robolectric.buildActivity(NoConfigActivity.class).create();
        FloatManager.showFloat(game.get(), game.get().getApplication());
        game.start().resume();
        assertEquals("{CdxzSdk=false, ModSingleSdk=false, ModDirSdk=false, InstructSdk=false}",
                SdkRegistry.enabledSdks.toString());

        // With no game id every plugin was recorded as false; the plain activity's start then
        // retries the loads, which now succeed.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("{CdxzSdk=true, ModSingleSdk=true, ModDirSdk=true, InstructSdk=true}",
                SdkRegistry.enabledSdks.toString());
    }

    /**
     * Writes a file of the given length whose first four bytes are magic followed by 'E', 'L',
     * 'F'. When the file has at least 20 bytes, the machine number goes little-endian into bytes
     * 18 and 19; all other bytes are zero.
     */
    private File elf(int machine, int length, int magic) throws Exception {
        byte[] header = new byte[length];
        header[0] = (byte) magic;
        header[1] = 'E';
        header[2] = 'L';
        header[3] = 'F';
        if (length > 19) {
            header[18] = (byte) machine;
            header[19] = (byte) (machine >> 8);
        }
        File file = tmp.newFile();
        Files.write(file.toPath(), header);
        return file;
    }

    @Test
    public void elfHeaderMachineGivesTheAbi() throws Exception {
        AbiDetector detector = new AbiDetector(RuntimeEnvironment.getApplication());

        // Machine 3 maps to x86, 40 to armeabi-v7a, 62 to x86_64 and 183 to arm64-v8a, the
        // standard ELF e_machine values.
        assertEquals(Abi.X86, detector.parseElfAbi(elf(3, 64, 0x7f)));
        assertEquals(Abi.ARMEABI_V7A, detector.parseElfAbi(elf(40, 64, 0x7f)));
        assertEquals(Abi.X86_64, detector.parseElfAbi(elf(62, 64, 0x7f)));
        assertEquals(Abi.ARM64_V8A, detector.parseElfAbi(elf(183, 64, 0x7f)));
        // An unlisted machine, a wrong first magic byte, a 20-byte file and a null file all give
        // UNKNOWN. The 20-byte file has its machine bytes set, yet it is still too short for the
        // parser.
        assertEquals(Abi.UNKNOWN, detector.parseElfAbi(elf(8, 64, 0x7f)));
        assertEquals(Abi.UNKNOWN, detector.parseElfAbi(elf(3, 64, 0)));
        assertEquals(Abi.UNKNOWN, detector.parseElfAbi(elf(3, 20, 0x7f)));
        assertEquals(Abi.UNKNOWN, detector.parseElfAbi(null));
    }

    @Test
    public void nativeLibrariesOfTheDetectedAbiAndAssetsAreExtracted() throws Exception {
        MainActivity activity = TestHost.start();
        File nativeDir = tmp.newFolder();
        // The host's native dir gets an x86 libc.so, so the detected ABI is x86 and only the
        // lib/x86/ entries should be extracted.
        Files.copy(elf(3, 64, 0x7f).toPath(), new File(nativeDir, "libc.so").toPath());
        activity.getApplication().getApplicationInfo().nativeLibraryDir = nativeDir.getPath();
        try (ZipOutputStream apk = new ZipOutputStream(new FileOutputStream(
                new File(activity.getExternalFilesDir(""), "test.plugin.apk")))) {
            for (String entry : new String[]{"lib/x86/liba.so", "lib/x86_64/libb.so", "lib/arm64-v8a/libc.so",
                    "assets/conf/plugin.json", "assets/../../escaped.json", "classes.dex"}) {
                apk.putNextEntry(new ZipEntry(entry));
                apk.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }

        TestPlugin plugin = new TestPlugin(activity, ARCHIVE_ASSET);
        assertTrue(plugin.load());

        // Only liba.so is extracted, under its bare file name; the x86_64 and arm64-v8a libraries
        // are left out.
        assertArrayEquals(new String[]{"liba.so"}, plugin.state.libDir.list());
        // Asset entries land under assetsDir with the assets/ prefix removed and their subfolders
        // kept; each file's content is its own entry name.
        assertEquals("assets/conf/plugin.json", new String(
                Files.readAllBytes(new File(plugin.state.assetsDir, "conf/plugin.json").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(plugin.state.pluginsDir, "escaped.json").exists());
    }

    @Test
    public void loaderFindsLibcWhenTheNativeDirGivesNoAbi() throws Exception {
        // Here libc can only be found through the class loader, whose findLibrary returns this
        // arm64 ELF for "c" and null for any other name.
        final File libc = elf(183, 64, 0x7f);
        final ClassLoader loader = new ClassLoader() {
            @Override
            protected String findLibrary(String name) {
                return "c".equals(name) ? libc.getPath() : null;
            }
        };
        Application app = new Application() {
            @Override
            public ClassLoader getClassLoader() {
                return loader;
            }
        };

        // AbiDetector and NativeAbiDetector are both expected to read the same ABI through the
        // loader.
        assertEquals(Abi.ARM64_V8A, new AbiDetector(app).detectAbiFromLoader());
        assertEquals(Abi.ARM64_V8A, new NativeAbiDetector(app).detectAbiFromLoader());
    }
}
