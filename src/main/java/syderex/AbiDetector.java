/*
 * Determines the CPU ABI the app runs under by reading the e_machine field of an ELF header. Two
 * entry points pick the file to inspect: the C library that the class loader resolves, or the
 * smallest file in the app's native library directory. Both hand that file to parseElfAbi, which
 * returns Abi.UNKNOWN whenever no file was found or the header cannot be read. The constructor's
 * application is used by both detect methods to reach the class loader and the native library
 * directory.
 */
package syderex;

import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;

public class AbiDetector {

    public Application application = null;

    public AbiDetector(Application app) {
        application = app;
    }

    /**
     * 从 ClassLoader.findLibrary()接口读取运行时加载的 libc 的路径，
     * 然后检查其 ABI
     */
    public Abi detectAbiFromLoader() {

        File detectFile = null;
        try {
            ClassLoader loader = application.getClassLoader();
            // findLibrary is protected, so it is reached by reflection on ClassLoader and invoked
            // on the app's loader, where virtual dispatch runs that loader's own override; it
            // returns a path for the short name "c" or null.
            Method findLibrary = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            findLibrary.setAccessible(true);
            String libPathCstr = (String) findLibrary.invoke(loader, "c");

            if (libPathCstr != null) {
                File f = new File(libPathCstr);
                if (f.exists())
                    detectFile = f;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any lookup failure leaves detectFile null, which parseElfAbi turns into Abi.UNKNOWN.
        return parseElfAbi(detectFile);
    }

    /**
     * 分析文件 ELF 头的 e_machine 字段，获取 ABI 信息
     */
    public final Abi parseElfAbi(File elfFile) {

        Abi result = Abi.UNKNOWN;

        if (elfFile == null)
            return result;

        try {
            // Reads 32 bytes: the 16-byte e_ident, then e_type at offsets 16–17 and e_machine at
            // offsets 18–19; a shorter read returns UNKNOWN.
            final int EI_NIDENT = 16 + 16;     /* Size of e_ident. */
            FileInputStream fis = new FileInputStream(elfFile);
            byte[] eident = new byte[EI_NIDENT];
            int count = fis.read(eident, 0, eident.length);
            fis.close();
            if (count != eident.length)
                return result;

            // Bytes 0–3 must be the ELF magic 0x7f 'E' 'L' 'F', otherwise UNKNOWN is returned.
            if (eident[0] != 0x7f) //意味着可能不是ELF格式
                return result;
            if (eident[1] != 0x45) return result;
            if (eident[2] != 0x4C) return result;
            if (eident[3] != 0x46) return result;

            // e_machine INT
            byte[] e_machine = new byte[4];
            // e_machine is taken as two little-endian bytes padded with zero high bytes, so the
            // bytes 0xB7 0x00 yield 0xB7 (183).
            e_machine[0] = eident[16 + 2];
            e_machine[1] = eident[16 + 3];
            e_machine[2] = 0x00;
            e_machine[3] = 0x00;

            ByteBuffer buffer = ByteBuffer.allocateDirect(4);   //将一个int Unsigned char array
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(e_machine[0]);
            buffer.put(e_machine[1]);
            buffer.put(e_machine[2]);
            buffer.put(e_machine[3]);

            ((Buffer)buffer).flip();//need flip
            int machine = buffer.getInt();

            // These are the ELF standard machine codes; any other value, such as 0x08, leaves the
            // result UNKNOWN.
            if (machine == 0x3)
                result = Abi.X86;  //x86
            if (machine == 0x28)
                result = Abi.ARMEABI_V7A;  //Arm
            if (machine == 0x3E)
                result = Abi.X86_64;       //x64
            if (machine == 0xb7)
                result = Abi.ARM64_V8A;    //ARM64

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 扫描 nativeDir 目录下所有的文件，按大小升序排序后取第一个，
     * 然后检查其 ABI
     */
    public Abi detectAbiFromNativeDir() {

        File nativeDir = new File(application.getApplicationInfo().nativeLibraryDir);

        File detectFile = null;

        // Only regular files are considered; a missing, empty or unlistable directory leaves
        // detectFile null and so yields UNKNOWN.
        if (nativeDir.isDirectory()) {
            File[] elfs = nativeDir.listFiles();

            if (elfs != null) {
                ArrayList<File> fileList = new ArrayList<File>();
                for (File file : elfs) {
                    if (file.isFile()) {
                        fileList.add(file);
                    }
                }
                if (fileList.size() != 0) {
                    //按文件大小升序，取最小的文件
                    Collections.sort(fileList, new FileSizeComparator());

                    // Collections.sort is stable, so files of equal size keep the order returned
                    // by listFiles, which the platform does not fix.
                    detectFile = fileList.get(0);
                }
            }
        }

        return parseElfAbi(detectFile);
    }

}
