/*
 * Static helpers for the floating UI: reading drawables from assets, ensuring directories exist,
 * copying streams to files, reading an int preference, building rounded backgrounds and converting
 * dp to pixels. Screen size and dp conversion use Resources.getSystem() display metrics rather
 * than those of an app context.
 */
package syderex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import com.bz.syderex.FloatManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceUtils {

    /**
     * 从Assets中读取图片
     */
    public static Drawable loadDrawableFromAssets(String fileName){
        Drawable image = null;
        // Reads from the assets of FloatManager.context; any failure, including OutOfMemoryError
        // while decoding, returns null.
        try (InputStream is = FloatManager.context.getResources().getAssets().open(fileName)) {
            image = Drawable.createFromStream(is, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * 确保目录存在
     */
    public static boolean ensureDirectory(File dir){
        boolean result = false;
        // Returns true if the directory was created or already exists as a directory; a null
        // argument or an existing plain file gives false.
        if(dir != null){
            if(!dir.exists())//目录不存在的情况下，创建目录。
                result = dir.mkdirs();
            else
                result = dir.isDirectory();
        }
        return result;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 创建圆角背景
     */
    public static Drawable createRoundedDrawable(int color, float radius) {
        GradientDrawable shape =  new GradientDrawable();
        shape.setColor(color);  // 设置背景色
        // The radius is in pixels, so pass a dpToPx result for density-independent corners.
        shape.setCornerRadius(radius); //设置圆角
        return shape;
    }

    /**
     * 获取 SharedPreferences 中的 int 值
     */
    public static int getPrefInt(Context context, String key, int defVal) {
        // All values come from the private preferences file "my_sp"; defVal is returned when the
        // key is absent.
        SharedPreferences preferences = context.getSharedPreferences("my_sp", Context.MODE_PRIVATE);
        return preferences.getInt(key, defVal);
    }

    /**
     * 流转复制到文件
     *
     * @param append 是否追加写入目标文件
     */
    public static boolean copyStreamToFile(InputStream is, File targetFile, boolean append) {
        try (is) {
            // getParentFile is null for a bare relative name, which ensureDirectory turns into
            // false.
            if (!ResourceUtils.ensureDirectory(targetFile.getParentFile())) {
                return false;
            }

            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            byte[] buffer = new byte[8192];
            int count = 0;
            // With append false, an existing file is truncated.
            // The caller's input stream is closed here, on failure too, and must not be reused.
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(targetFile, append))) {
                while ((count = is.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, count);
                }
            }

            // If an error occurs mid-copy, the target may keep a partial write while false is
            // returned.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * dp转成px
     */
    public static int dpToPx(float dp) {
        // The cast truncates toward zero: 10 dp at density 2.75 gives 27.5 and returns 27.
        return (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
