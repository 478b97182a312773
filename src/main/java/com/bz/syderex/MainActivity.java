/*
 * Launcher activity that shows its layout and then starts the floating-ball feature, passing
 * itself as both activity and context.
 */
package com.bz.syderex;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class MainActivity extends Activity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // 初始化插件
        FloatManager.showFloat(this, this);
    }
}
