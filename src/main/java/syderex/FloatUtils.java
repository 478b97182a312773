/*
 * Static helpers used by the floating window code. They load asset drawables through
 * FloatManager.context, create directories, read screen size from the system display metrics,
 * build rounded shapes, read ints from the "my_sp" preferences, copy a stream into a file, and
 * convert dp to pixels. Failures are printed and reported as null or false rather than thrown.
 */
package syderex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.bz.syderex.FloatManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FloatUtils {

    /**
     * Returns null on any failure, including an OutOfMemoryError while decoding; the asset stream
     * is closed by try-with-resources in every case.
     */
    public static Drawable loadDrawableFromAssets(String assetsPath) {
        try (InputStream is = FloatManager.context.getResources().getAssets().open(assetsPath)) {
            return Drawable.createFromStream(is, null);
        } catch (IOException ioex) {
            ioex.printStackTrace();
        } catch (OutOfMemoryError oomex) {
            oomex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * True when the directory already exists or mkdirs creates it; false for null or for a path
     * that exists as a non-directory.
     */
    public static boolean ensureDirectory(File dir) {
        if (dir == null) {
            return false;
        } else if (!dir.exists()) {
            return dir.mkdirs();
        } else {
            return dir.isDirectory();
        }
    }

    /**
     * Uses the system resources' metrics, not an activity window, so the value is the display
     * height independent of any window.
     */
    public static int getScreenHeight() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static Drawable createRoundedBackground(int color, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        return shape;
    }

    public static int getSharedPrefInt(final Context context, final String key, final int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences("my_sp", Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    /**
     * Copies in 8 KB chunks and closes both streams. Returns false if the parent
     * directory can't be made or any exception occurs.
     */
    public static boolean writeStreamToFile(InputStream is, File f, boolean append) {
        // The try-with-resources on the parameter closes the input stream on every exit, including
        // the early false return.
        try (is) {
            if (!FloatUtils.ensureDirectory(f.getParentFile())) {
                return false;
            }

            // FileOutputStream creates the file anyway; the append flag chooses between adding to
            // existing content and truncating it.
            if (!f.exists()) {
                f.createNewFile();
            }

            byte[] buf = new byte[1024 * 8];
            int len = 0;
            try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(f, append))) {
                while ((len = is.read(buf, 0, buf.length)) != -1) {
                    os.write(buf, 0, len);
                }
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The result is truncated toward zero, e.g. 75dp at density 2.625 gives 196.875, which becomes
     * 196.
     */
    public static int dpToPx(final float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, Resources.getSystem().getDisplayMetrics());
    }
}
