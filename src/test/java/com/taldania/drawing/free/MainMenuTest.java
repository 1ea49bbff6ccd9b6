/*
 * Checks that the menu's button and a strong accelerometer shake both open the drawing screen on a
 * blank white page, and traces ShakeDetector's timing rules directly.
 */
package com.taldania.drawing.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	private static SensorEvent reading(Sensor sensor, float x, long millis)
	{
		// X carries the test value and Z one gravity, as a phone lying flat would read; the
		// timestamp goes from milliseconds to the nanoseconds the detector divides back down.
		return SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] { x, 0, SensorManager.GRAVITY_EARTH })
				.setTimestamp(millis * 1000000).build();
	}

	private static void assertStartsDrawing(Intent intent)
	{
		assertEquals(DrawPaint.class.getName(), intent.getComponent().getClassName());
		assertEquals("No", intent.getStringExtra("createnew"));
		assertEquals(R.drawable.whitebg, intent.getIntExtra("image", 0));
	}

	@Test
	public void buttonOpensDrawingScreen()
	{
		MainMenu menu = Robolectric.setupActivity(MainMenu.class);
		ViewGroup root = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		root.getChildAt(0).performClick();
		assertStartsDrawing(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void strongShakeOpensDrawingScreenGentleOneDoesNot()
	{
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(accelerometer);
		MainMenu menu = Robolectric.setupActivity(MainMenu.class);
		// With x = 5 the total is sqrt(25 + 9.81²) ≈ 11.0, about 1.1 g, below the 2.7 g threshold,
		// so nothing starts.
		shadowOf(sensors).sendSensorEventToListeners(reading(accelerometer, 5, 10000));
		assertNull(shadowOf(menu).getNextStartedActivity());
		// With x = 40 the total is about 41.2, roughly 4.2 g; the weak reading set no timestamp,
		// so this counts as the first shake even at the same time.
		shadowOf(sensors).sendSensorEventToListeners(reading(accelerometer, 40, 10000));
		assertStartsDrawing(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void shakesTooSoonAreIgnoredAndCountRestartsAfterPause()
	{
		final List<Integer> counts = new ArrayList<Integer>();
		ShakeDetector detector = new ShakeDetector();
		detector.setOnShakeListener(new ShakeDetector.OnShakeListener()
		{
			public void onShake(int count)
			{
				counts.add(count);
			}
		});
		// 10000 gives count 1; 10200 is within 500 ms and is dropped; 10800 and 11600 give 2 and
		// 3; 20000 is more than 3000 ms after 11600, so the count restarts at 1.
		long[] times = { 10000, 10200, 10800, 11600, 20000 };
		for (long t : times)
		{
			detector.onSensorChanged(reading(accelerometer, 40, t));
		}
		assertEquals("[1, 2, 3, 1]", counts.toString());
	}
}
