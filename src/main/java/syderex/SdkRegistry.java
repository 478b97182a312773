/*
 * Holds one shared, insertion-ordered map from each SdkType to whether it loaded.
 */
package syderex;

import java.util.LinkedHashMap;

public class SdkRegistry {
    /**
     * 相关的sdk类型
     */
    public static final LinkedHashMap<SdkType, Boolean> enabledSdks = new LinkedHashMap<>();
}
