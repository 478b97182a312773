/*
 * Stand-in for the entry class of the instruct code plugin apk
 * (com.melrevan.up7723.sdk.untransformed.apk), outside code that is not in this project.
 * UpSdkPlugin calls the static show; FloatMenuView calls the instance show.
 */
package com.melrevan.up7723.sdk.untransformed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.io.File;

public class SdkHelper {
    public static String gameId;

    /** Sets the plugin up for a game; throws, as a failed start, without an apk file or game id. */
    public static void show(Activity activity, File pluginApk, Context context, String gameId) {
        if (activity == null || context == null || pluginApk == null || !pluginApk.isFile()
                || gameId == null || gameId.isEmpty()) {
            throw new IllegalArgumentException("plugin apk and game id are required");
        }
        SdkHelper.gameId = gameId;
    }

    public void show(Activity activity) {
        Toast.makeText(activity, "指令码 " + gameId, Toast.LENGTH_SHORT).show();
    }
}
