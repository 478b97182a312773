package eagle.simple.sdks.manage;

import android.app.Activity;

/** An activity of another SDK, by the name FloatActivityCallbacks skips. */
public class FakeActivity extends Activity {
}
