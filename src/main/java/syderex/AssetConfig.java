/*
 * Loads the JSON asset named by ASSET_NAME and keeps its nested "dhycj" object in config; on any
 * failure config stays null, or keeps the outer object if only the "dhycj" lookup fails.
 */
package syderex;

import android.content.res.AssetManager;

import com.bz.syderex.FloatManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public class AssetConfig {
    public static final String ASSET_NAME = FloatManager.configAssetName;

    public JSONObject config = null;

    public AssetConfig(AssetManager assetManager) {

        InputStream in = null;
        try {
            in = assetManager.open(ASSET_NAME);
            // The \A delimiter makes next() return the whole stream as one token; an empty asset
            // makes it throw NoSuchElementException.
            String contents = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            config = new JSONObject(contents);
            if (config != null) {
                config = config.getJSONObject("dhycj");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
