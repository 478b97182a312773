package com.bz.syderex;

import android.app.Activity;
import android.content.Context;

import syderex.FloatActivityCallbacks;
import syderex.FloatBallView;

import java.util.WeakHashMap;

public class FloatManager {
    public static Activity activity;
    public static Context context;
    public static WeakHashMap<Activity,FloatBallView> ballViewWeakHashMap;
    // The asset AssetConfig reads, the same file ExtendInfoLoader reads.
    public static final String configAssetName = "eagle_simple_sdks_archives/extend_info.json";
    // The lifecycle listener of the last call, which the next call replaces.
    public static FloatActivityCallbacks callbacks;

    public static void showFloat(Activity activity, Context context) {
        FloatManager.activity = activity;
        FloatManager.context = context;
        // Each call starts a fresh empty map and swaps the lifecycle listener for a new one.
        ballViewWeakHashMap = new WeakHashMap<>();
        FloatManager.activity.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        callbacks = new FloatActivityCallbacks();
        FloatManager.activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
    }
}
