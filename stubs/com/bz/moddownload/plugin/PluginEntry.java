/*
 * Stand-in for the entry class of the mod download plugin apks (com.bz.moddownloadsingle.plugin.apk
 * and com.bz.moddownloaddir.plugin.apk), outside code that is not in this project. ModSinglePlugin
 * and ModDirPlugin call pluginEntry; FloatMenuView calls show.
 */
package com.bz.moddownload.plugin;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;
import java.util.HashMap;

public class PluginEntry {
    /** Accepts the plugin only when it is handed an existing apk file and a game id. */
    public static boolean pluginEntry(HashMap parameters) {
        Object apk = parameters.get("filePluginApk");
        Object gameId = parameters.get("gameid");
        return apk instanceof File && ((File) apk).isFile()
                && gameId instanceof String && !((String) gameId).isEmpty();
    }

    public void show(Activity activity) {
        Toast.makeText(activity, "模组下载", Toast.LENGTH_SHORT).show();
    }
}
