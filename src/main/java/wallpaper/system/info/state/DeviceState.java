package wallpaper.system.info.state;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.norvenor.live.wallpapers.MyApp;

/**
 * Whether the device can run the 3D wallpaper's motion effect, which needs a gyroscope.
 */
public class DeviceState {

    public static boolean isReady() {
        SensorManager sensorManager = (SensorManager) MyApp.instance.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }
}
