/*
 * Loads the JSON object in the asset eagle_simple_sdks_archives/extend_info.json into the public
 * json field at construction; any failure leaves json null, which callers must expect.
 */
package syderex;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public class ExtendInfoLoader {
    public JSONObject json = null;

    public ExtendInfoLoader(AssetManager assetManager) {
        InputStream is = null;
        try {

            is = assetManager.open("eagle_simple_sdks_archives/extend_info.json");
            // The \A delimiter makes the whole stream one token; an empty file throws
            // NoSuchElementException, caught below.
            String jsonStr = new Scanner(is, "UTF-8").useDelimiter("\\A").next();

            json = new JSONObject(jsonStr);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
