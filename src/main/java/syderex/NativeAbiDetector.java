/*
 * Works out the device's native ABI by finding a native library file and reading the machine field
 * of its ELF header. Either entry point picks a file, through the class loader's lookup of the
 * library named c or from the app's native library directory, and both hand it to parseElfAbi.
 * That method returns Abi.UNKNOWN for a null file, a short read, a non-ELF header, an unrecognized
 * machine value or any exception.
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

public class NativeAbiDetector {
    public Application application=null;

    public NativeAbiDetector(Application application)
    {
        this.application=application;
    }

    public Abi detectAbiFromLoader() {
        File libc=null;

        try {
            // findLibrary is not public on ClassLoader, hence the reflective lookup and
            // setAccessible. Any failure there is caught, leaving libc null and the result
            // UNKNOWN.
            Method findLibrary=ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            findLibrary.setAccessible(true);
            // A null path or a path to a file that does not exist also leaves libc null.
            String libPath= (String) findLibrary.invoke(application.getClassLoader(), "c");
            if (libPath != null) {
                File f = new File(libPath);
                if (f.exists()) {
                    libc = f;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parseElfAbi(libc);
    }

    public final Abi parseElfAbi(File libcPath) {

        Abi abi=Abi.UNKNOWN;
        if(libcPath == null) {
            return abi;
        }

        try{
            FileInputStream fis=new FileInputStream(libcPath);
            // Only the first 32 bytes are read, enough for the identification bytes and the
            // machine field; a read returning fewer than 32 bytes yields UNKNOWN.
            byte[] raw=new byte[32];
            int readCount=fis.read(raw,0,raw.length);
            fis.close();
            if(readCount != raw.length) {
                return abi;
            }

            // The first four bytes must be the ELF magic 0x7f 'E' 'L' 'F'.
            if((raw[0]!=0x7f)
                    || (raw[1]!=0x45)
                    || (raw[2]!=0x4c)
                    || (raw[3]!=0x46)) {
                return abi;
            }

            // e_machine field of the ELF header, little endian
            byte[] targetArch=new byte[]{raw[18],raw[19],0,0};
            ByteBuffer buffer = ByteBuffer.allocateDirect(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.put(targetArch[0]);
            buffer.put(targetArch[1]);
            buffer.put(targetArch[2]);
            buffer.put(targetArch[3]);
            ((Buffer) buffer).flip();
            // After the flip, getInt reads the two header bytes as a little-endian value with two
            // zero high bytes, so target stays within 0..65535. For example, bytes 0xB7, 0x00 give
            // 183.
            int target = buffer.getInt();

            // The checks are independent and at most one can match; any other machine value leaves
            // UNKNOWN.
            if(target==3) {
                abi = Abi.X86;
            }

            if(target==40) {
                abi = Abi.ARMEABI_V7A;
            }

            if(target==62) {
                abi = Abi.X86_64;
            }

            if(target==183) {
                abi = Abi.ARM64_V8A;
            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return abi;
    }

    public Abi detectAbiFromNativeDir() {
        File[] libDirFiles=null;
        File libc=null;

        File libDir = new File(application.getApplicationInfo().nativeLibraryDir);
        // If nativeLibraryDir is not a directory, or listing it fails, libDirFiles stays null and
        // the result is UNKNOWN.
        if (libDir.isDirectory()) {
            libDirFiles = libDir.listFiles();
        }

        if (libDirFiles != null) {
            ArrayList<File> files = new ArrayList();

            for (File file : libDirFiles) {
                // Only regular files are candidates; subdirectories are skipped.
                if (file.isFile()) {
                    files.add(file);
                }
            }

            if (files.size() != 0) {
                // After sorting with FileLengthComparator, the first file is parsed, so which
                // library decides the ABI depends on that comparator's order.
                Collections.sort(files, new FileLengthComparator());
                libc = files.get(0);
            }
        }

        return parseElfAbi(libc);
    }

}
