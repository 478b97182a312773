/*
 * Stand-in for the entry class of the archive download plugin apk
 * (com.bz.archivedownload.plugin.apk), outside code that is not in this project. ArchiveDownloadPlugin
 * calls pluginEntry; FloatMenuView calls show.
 */
package com.bz.archivedownload.plugin;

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
        Toast.makeText(activity, "存档下载", Toast.LENGTH_SHORT).show();
    }
}
