package com.game.realname.sdk.ui;

import android.app.Activity;

/** An activity of another SDK, by the name FloatActivityCallbacks skips. */
public class RealNameWebActivity extends Activity {
}
