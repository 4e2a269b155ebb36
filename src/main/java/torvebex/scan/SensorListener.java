/*
 * Sensor listener for the host view; each change event's first value is read as a lux reading, and
 * accuracy changes are ignored.
 */
package torvebex.scan;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class SensorListener implements SensorEventListener {
    public final MainView host;

    public SensorListener(MainView host) {
        this.host = host;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        MainView host = this.host;
        float lux = sensorEvent.values[0];
    }
}
