package app.wallpaper.gl;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.Toast;

import com.hotwallpaper3d.hd.light.R;

/**
 * 将 ROTATION_VECTOR 传感器事件转换为2D变换。
 */
public class RotationSensorListener implements SensorEventListener {

	public SensorCallback callback;
	public SensorManager sensorManager;
	public Sensor rotationSensor;
	public float[] lastRotation;
	public boolean registered = false;

	public RotationSensorListener(Context context, SensorCallback callback) {
		this.callback = callback;
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		this.rotationSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		// Without the sensor only a notice is shown, and the field stays null.
		if (this.rotationSensor == null) {
			Toast.makeText(context, R.string.rotation_sensor_not_support, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// 转换成一个3x3的旋转矩阵
		float[] currentRotation = new float[9];
		SensorManager.getRotationMatrixFromVector(currentRotation, sensorEvent.values);

		// The first reading becomes the reference and is never replaced, so every later angle is
		// measured from the starting pose.
		if (lastRotation == null) {
			lastRotation = currentRotation;
			return;
		}

		// 计算相对于首次记录的旋转矩阵的角度变化
		float[] angle = new float[3];
		SensorManager.getAngleChange(angle, currentRotation, lastRotation);

		// The callback must be a WallpaperEngine, or this cast throws.
		WallpaperEngine engine = (WallpaperEngine) callback;
		int orientation = engine.context.getResources().getConfiguration().orientation;
		// Landscape passes pitch and roll as they are. Other orientations swap them and negate
		// roll.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			engine.renderer.setTilt(angle[1], angle[2]);
		} else {
			engine.renderer.setTilt(-angle[2], angle[1]);
		}
	}

	public interface SensorCallback {
	}
}
