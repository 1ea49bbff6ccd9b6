package com.taldania.drawing.free;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Turns accelerometer readings into shakes: a reading well above gravity is a shake, unless it comes too soon after
 * the last one. Shakes close together are counted; after a pause the count starts again.
 */
public class ShakeDetector implements SensorEventListener
{
	/** Total acceleration, in multiples of gravity, that counts as a shake. */
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.7F;
	/**
	 * A reading within 500 ms of the last counted shake is ignored.
	 */
	private static final long SHAKE_SLOP_TIME_MS = 500;
	/**
	 * A gap of more than 3000 ms since the last shake restarts the count at 1.
	 */
	private static final long SHAKE_COUNT_RESET_TIME_MS = 3000;

	private OnShakeListener mListener;
	/**
	 * Starting at -3000 puts the first shake at a timestamp above 0 outside the slop window and
	 * resets its count.
	 */
	private long mShakeTimestamp = -SHAKE_COUNT_RESET_TIME_MS;
	private int mShakeCount;

	public interface OnShakeListener
	{
		void onShake(int count);
	}

	public void setOnShakeListener(OnShakeListener listener)
	{
		mListener = listener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (mListener == null)
		{
			return;
		}
		// Values are scaled to g, so a device at rest reads about 1.
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		// Example: x = 40 and z = 9.81 m/s² give about 4.2 g, a shake. x = 5 gives about 1.12 g,
		// not a shake.
		if (Math.sqrt(gX * gX + gY * gY + gZ * gZ) > SHAKE_THRESHOLD_GRAVITY)
		{
			// Event timestamps are in nanoseconds and are converted here to milliseconds.
			long now = event.timestamp / 1000000;
			if (mShakeTimestamp + SHAKE_SLOP_TIME_MS > now)
			{
				return;
			}
			if (mShakeTimestamp + SHAKE_COUNT_RESET_TIME_MS < now)
			{
				mShakeCount = 0;
			}
			mShakeTimestamp = now;
			mShakeCount++;
			mListener.onShake(mShakeCount);
		}
	}
}
