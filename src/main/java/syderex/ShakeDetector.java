/*
 * Watches accelerometer readings and, when any axis passes a threshold, shows the hidden float
 * ball. Both listener objects send their events to handleEvent. A static triggered flag blocks
 * repeat firing, and a task posted two seconds later clears it.
 */
package syderex;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorEventListener2;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.View;

public class ShakeDetector {
    public static SensorManager sensorManager;
    public static final SensorEventListener accelListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            handleEvent(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    public static final SensorEventListener2 accelListener2 = new SensorEventListener2() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            handleEvent(event);
        }

        @Override
        public void onFlushCompleted(Sensor sensor) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    /**
     * Stays true from a shake until ResetTriggerTask runs, so readings in between are ignored.
     */
    public static boolean triggered = false;
    /**
     * Compared against each axis in both directions. With threshold 12, an x reading of -13.5
     * fires, while readings of 11.9 on every axis do not.
     */
    public static int threshold;
    /**
     * It must actually be a FloatWindowListener, because handleEvent casts it to that type to
     * reach the float ball.
     */
    public static ShakeListener listener;

    public interface ShakeListener {
    }

    /**
     * Ignores events from any sensor other than the accelerometer. The float ball is made visible
     * only if it is currently hidden, but a qualifying shake always sets triggered and schedules
     * the reset.
     */
    public static void handleEvent(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        if (!triggered) {
            if ((x >= threshold) || (x <= -threshold)
                    || (y >= threshold) || (y <= -threshold)
                    || (z >= threshold) || (z <= -threshold)) {
                triggered = true;
                if (listener != null) {
                    FloatBallView floatBallView = ((FloatWindowListener) listener).window;

                    if (floatBallView.isHidden) {
                        // 显示悬浮球
                        floatBallView.setVisibility(View.VISIBLE);
                        floatBallView.isHidden = false;
                    }
                }
                // re-arm detection after two seconds
                new Handler().postDelayed(new ResetTriggerTask(), 2000L);
            }
        }
    }
}
